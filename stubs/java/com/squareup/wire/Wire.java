// Stand-in for the modified Wire runtime's Wire: encodes and decodes messages in the protobuf wire
// format by reflection over their @ProtoField fields (no builders, no generated code).
package com.squareup.wire;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okio.ByteString;

public final class Wire {

    public Wire(Class<?>... extensions) {
    }

    public <M extends Message> M parseFrom(byte[] bytes, Class<M> messageClass) throws IOException {
        return decode(bytes, messageClass);
    }

    private static Map<Integer, Field> fields(Class<?> type) {
        Map<Integer, Field> fields = new TreeMap<>();
        for (Field f : type.getDeclaredFields()) {
            ProtoField pf = f.getAnnotation(ProtoField.class);
            if (pf != null) {
                f.setAccessible(true);
                fields.put(pf.tag(), f);
            }
        }
        return fields;
    }

    static byte[] encode(Message message) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Field f : fields(message.getClass()).values()) {
                Object value = f.get(message);
                if (value == null) {
                    continue;
                }
                ProtoField pf = f.getAnnotation(ProtoField.class);
                List<?> values = pf.label() == Message.Label.REPEATED ? (List<?>) value : Collections.singletonList(value);
                for (Object v : values) {
                    write(out, pf.tag(), pf.type(), v);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, int tag, Message.Datatype type, Object v) {
        byte[] bytes;
        switch (type) {
            case STRING:
                bytes = ((String) v).getBytes(StandardCharsets.UTF_8);
                break;
            case BYTES:
                bytes = ((ByteString) v).toByteArray();
                break;
            case MESSAGE:
                bytes = ((Message) v).toByteArray();
                break;
            default:
                long n = type == Message.Datatype.ENUM ? ((ProtoEnum) v).getValue()
                        : type == Message.Datatype.BOOL ? ((Boolean) v ? 1 : 0) : ((Number) v).longValue();
                writeVarint(out, (long) tag << 3);
                writeVarint(out, n);
                return;
        }
        writeVarint(out, ((long) tag << 3) | 2);
        writeVarint(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static void writeVarint(ByteArrayOutputStream out, long n) {
        while ((n & ~0x7FL) != 0) {
            out.write((int) ((n & 0x7F) | 0x80));
            n >>>= 7;
        }
        out.write((int) n);
    }

    private static long readVarint(byte[] b, int[] pos) throws IOException {
        long n = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos[0] >= b.length) {
                throw new IOException("truncated varint");
            }
            byte x = b[pos[0]++];
            n |= (long) (x & 0x7F) << shift;
            if ((x & 0x80) == 0) {
                return n;
            }
        }
        throw new IOException("malformed varint");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <M> M decode(byte[] b, Class<M> type) throws IOException {
        try {
            Constructor<M> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            M message = ctor.newInstance();
            Map<Integer, Field> fields = fields(type);
            int[] pos = {0};
            while (pos[0] < b.length) {
                long key = readVarint(b, pos);
                int wireType = (int) (key & 7);
                Object raw;
                if (wireType == 0) {
                    raw = readVarint(b, pos);
                } else if (wireType == 2) {
                    int len = (int) readVarint(b, pos);
                    if (len < 0 || pos[0] + len > b.length) {
                        throw new IOException("truncated field");
                    }
                    raw = Arrays.copyOfRange(b, pos[0], pos[0] + len);
                    pos[0] += len;
                } else if (wireType == 1 || wireType == 5) {
                    pos[0] += wireType == 1 ? 8 : 4;
                    continue;
                } else {
                    throw new IOException("unsupported wire type " + wireType);
                }
                Field f = fields.get((int) (key >>> 3));
                if (f == null) {
                    continue;
                }
                ProtoField pf = f.getAnnotation(ProtoField.class);
                if (pf.label() == Message.Label.REPEATED) {
                    Class<?> element = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                    List list = (List) f.get(message);
                    if (list == null) {
                        list = new ArrayList();
                        f.set(message, list);
                    }
                    list.add(convert(pf.type(), element, raw));
                } else {
                    f.set(message, convert(pf.type(), f.getType(), raw));
                }
            }
            return message;
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    private static Object convert(Message.Datatype type, Class<?> target, Object raw) throws IOException {
        switch (type) {
            case INT32:
            case UINT32:
                return (int) (long) (Long) raw;
            case INT64:
            case UINT64:
                return raw;
            case BOOL:
                return (Long) raw != 0;
            case ENUM:
                for (Object constant : target.getEnumConstants()) {
                    if (((ProtoEnum) constant).getValue() == (Long) raw) {
                        return constant;
                    }
                }
                return null;
            case STRING:
                return new String((byte[]) raw, StandardCharsets.UTF_8);
            case BYTES:
                return ByteString.of((byte[]) raw);
            default:
                return decode((byte[]) raw, target);
        }
    }
}
