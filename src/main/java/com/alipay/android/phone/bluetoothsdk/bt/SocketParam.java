/*
 * Holds the settings for opening a classic Bluetooth socket. They are gathered through a fluent
 * Builder and fixed by build. The Builder starts with fd -1, port -1, auth and encrypt false,
 * timeout 0 and no name or uuid. Its setters overwrite these; setType maps a text type to a
 * number, and setUUID parses a text UUID. build copies every Builder field into a new SocketParam.
 */
package com.alipay.android.phone.bluetoothsdk.bt;

import android.text.TextUtils;

import java.util.UUID;

public class SocketParam {

    public String name;
    public int type;
    public boolean auth;
    public boolean encrypt;
    public int port;
    public UUID uuid;
    public int timeout;

    /**
     * Copied from the Builder; this file has no setter for it, so it stays -1.
     */
    public int fd;

    @Deprecated
    private SocketParam(Builder builder) {
        this.type = builder._type;
        this.fd = builder._fd;
        this.auth = builder._auth;
        this.encrypt = builder._encrypt;
        this.port = builder._port;
        this.name = builder._name;
        this.uuid = builder._uuid;
        this.timeout = builder._timeout;
    }

    public static class Builder {
        private int _type;
        private int _fd = -1;
        private boolean _auth = false;
        private boolean _encrypt = false;
        private int _port = -1;
        private String _name;
        private UUID _uuid;
        private int _timeout;

        @Deprecated
        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder setType(String type) {
            // l2cap 与 rfcomm 使用同一类型值
            switch (type) {
                case "rfcomm":
                    _type = 1;
                    break;
                case "sco":
                    _type = 2;
                    break;
                case "l2cap":
                    _type = 1;
                    break;
            }
            return this;
        }

        public Builder setTimeout(int timeout) {
            this._timeout = timeout;
            return this;
        }

        public Builder setAuth(boolean auth) {
            this._auth = auth;
            return this;
        }

        public Builder setName(String name) {
            this._name = name;
            return this;
        }

        public Builder setEncrypt(boolean encrypt) {
            this._encrypt = encrypt;
            return this;
        }

        public Builder setPortOrChannel(int portOrChannel) {
            this._port = portOrChannel;
            return this;
        }

        public Builder setUUID(String uuid) {
            // A null or empty uuid leaves _uuid as it was. Otherwise UUID.fromString parses the
            // text and throws IllegalArgumentException when it is malformed.
            if (TextUtils.isEmpty(uuid)) {
                return this;
            }
            this._uuid = UUID.fromString(uuid);
            return this;
        }

        public SocketParam build() {
            // Each call builds a new SocketParam from the Builder's current values, so one Builder
            // can produce several.
            return new SocketParam(this);
        }
    }
}
