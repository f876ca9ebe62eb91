// Stand-in for com.yoka.protobuf.ByteString, the protobuf runtime's immutable bytes (repackaged in the
// log system library): only toStringUtf8 is used here.
package com.yoka.protobuf;

import java.nio.charset.StandardCharsets;

public final class ByteString {

    private final byte[] bytes;

    private ByteString(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public String toStringUtf8() {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
