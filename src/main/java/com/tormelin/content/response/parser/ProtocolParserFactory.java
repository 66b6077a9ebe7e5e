package com.tormelin.content.response.parser;

import java.io.Serializable;

public class ProtocolParserFactory implements Serializable {
}
