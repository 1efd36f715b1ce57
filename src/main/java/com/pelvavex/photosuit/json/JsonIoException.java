/*
 * An IOException for JSON input and output that carries only a message.
 */
package com.pelvavex.photosuit.json;

import java.io.IOException;

public final class JsonIoException extends IOException {
    public JsonIoException(String string) {
        super(string);
    }
}
