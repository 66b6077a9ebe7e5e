package com.tormelin.reader.message.data;

import java.io.Serializable;

public class MsgDataHelper implements Serializable {
}
