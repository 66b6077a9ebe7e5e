/*
 * Adds nothing to NdActionHandler; ProcessCommunicationService subclasses it anonymously to
 * forward action results.
 */
package com.tormelin.reader.webview;

import com.tormelin.commonlib.ndaction.NdActionHandler;

public class NdActionWebHandler extends NdActionHandler {
}
