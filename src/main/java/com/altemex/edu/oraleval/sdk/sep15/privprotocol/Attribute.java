/*
 * Models one attribute of the private protocol as a numeric code and a string value, and
 * serializes it as an 8-byte header followed by a masked body. getHeader puts the code in byte 0,
 * leaves bytes 1 to 3 zero and writes the encoded length of the value big-endian into bytes 4 to
 * 7. getBody returns those same value bytes with each one XORed with 0x40. Both need Value to be
 * set.
 */
package com.altemex.edu.oraleval.sdk.sep15.privprotocol;

public class Attribute {

    public static final byte MAXSUPATTRNUM = -1;
    public static final byte CURRSUPATTRNUM = 14;

    public static final byte SSUP_ENCRYPT = 0;
    public static final byte SSUP_DECODE = 1;
    public static final byte SSUP_AUDIO_ENC_METH = 2;
    public static final byte SSUP_AUDIO_FMT_SET = 3;
    public static final byte SSUP_RSP_FMT_SET = 4;
    public static final byte SSUP_RSP_ENC_METH = 5;
    public static final byte SSUP_RST_NUM = 6;
    public static final byte SSUP_GRAM_FMT_SET = 7;
    public static final byte SSUP_CFD_SET = 8;
    public static final byte SSUP_SUB_CAGA_SET = 9;
    public static final byte SSUP_ENT_SET = 10;
    public static final byte SSUP_WAIT_TIMEOUT = 11;
    public static final byte SSUP_IMEI_SET = 12;
    public static final byte SSUP_APP_KEY = 13;

    public static final byte SSUP_ASR_OPT_PACKAGE_NAME = 14;
    public static final byte SSUP_ASR_OPT_CARRIER = 15;
    public static final byte SSUP_ASR_OPT_NETWORK_TYPE = 16;
    public static final byte SSUP_ASR_OPT_DEVICE_OS = 17;
    public static final byte SSUP_USER_ID = 18;
    public static final byte SSUP_COLLECTED_INFO = 19;
    public static final byte SSUP_REQ_RSP_ENTITY = 20;
    public static final byte SSUP_RSP_AUDIO_URL = 21;
    public static final byte SSUP_MODEL_TYPE = 22;
    public static final byte SSUP_USRDATA_FLAG = 23;

    public static final byte SSUP_ORAL_EVAL_TEXT = 24;
    public static final byte SSUP_ORAL_TASK_TYPE = 25;
    public static final byte SSUP_ORAL_EX1 = 26;
    public static final byte SSUP_ORAL_EX2 = 27;
    public static final byte SSUP_SESSION_ID = 28;
    public static final byte SSUP_AUTO_LONG_MODE = 29;

    public static final byte SSUP_IP_AND_PORT = -38;

    private int _bodyLen = 0;

    public Attribute(int code, String val) {
        this.Code = code;
        this.Value = val;
    }

    /**
     * Leaves Code at 0 and Value null, so only getBodyLength is usable; getHeader and getBody need
     * a value.
     */
    public Attribute(int bodyLen) {
        this._bodyLen = bodyLen;
    }

    public int Code;

    public String Value;

    /**
     * Counts the characters of Value when it is set; otherwise returns the length given to the
     * length-only constructor.
     */
    public int getBodyLength() {
        return Value != null ? Value.length() : _bodyLen;
    }

    @Override
    public Object clone() {
        return new Attribute(Code, Value);
    }

    public byte[] getHeader() {
        byte[] ret = new byte[8];
        ret[0] = (byte) Code;

        // Uses the length of the default-charset bytes, the same array getBody masks; a 300-byte
        // value (0x012C) gives header bytes 4 to 7 as 0, 0, 0x01, 0x2C.
        int len = Value.getBytes().length;
        ret[4] = (byte) ((len & 0xFF000000) >> 24);
        ret[5] = (byte) ((len & 0xFF0000) >> 16);
        ret[6] = (byte) ((len & 0xFF00) >> 8);
        ret[7] = (byte) ((len & 0xFF) >> 0);

        return ret;
    }

    public byte[] getBody() {
        byte[] ret = Value.getBytes();
        for (int i = 0; i < ret.length; ++i) {
            // XOR with 0x40 flips one bit per byte, so applying it a second time restores the
            // original bytes.
            ret[i] = (byte) (ret[i] ^ 0x40);
        }

        return ret;
    }
}
