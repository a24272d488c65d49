// Stand-in helper shared by both copies of the Wire fork (com.squareup.wire and the shaded
// com.mpaas.thirdparty.squareup.wire): the protobuf wire format, driven by the fields' @ProtoField.
package com.squareup.wire;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okio.ByteString;

public final class WireCodec {

    private WireCodec() {
    }

    /** A field carrying a ProtoField annotation of either package. */
    private static final class ProtoInfo {
        final Field field;
        final int tag;
        final String type;
        final boolean repeated;

        ProtoInfo(Field field, Annotation a) throws ReflectiveOperationException {
            this.field = field;
            Class<?> at = a.annotationType();
            this.tag = (Integer) at.getMethod("tag").invoke(a);
            this.type = ((Enum<?>) at.getMethod("type").invoke(a)).name();
            this.repeated = "REPEATED".equals(((Enum<?>) at.getMethod("label").invoke(a)).name());
        }

        Class<?> elementType() {
            return repeated ? (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0]
                    : field.getType();
        }
    }

    private static List<ProtoInfo> fields(Class<?> type) {
        List<ProtoInfo> result = new ArrayList<>();
        try {
            for (Field f : type.getFields()) {
                for (Annotation a : f.getAnnotations()) {
                    if (a.annotationType().getSimpleName().equals("ProtoField")) {
                        result.add(new ProtoInfo(f, a));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        result.sort(Comparator.comparingInt(p -> p.tag));
        return result;
    }

    public static byte[] encode(Object message) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (ProtoInfo p : fields(message.getClass())) {
                Object value = p.field.get(message);
                if (value != null) {
                    for (Object v : p.repeated ? (List<?>) value : Collections.singletonList(value)) {
                        write(out, p, v);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, ProtoInfo p, Object v) {
        switch (p.type) {
            case "DOUBLE":
                writeVarint(out, p.tag << 3 | 1);
                long bits = Double.doubleToLongBits((Double) v);
                for (int i = 0; i < 8; i++) {
                    out.write((int) (bits >>> (8 * i)));
                }
                return;
            case "STRING":
                writeBytes(out, p.tag, ((String) v).getBytes(StandardCharsets.UTF_8));
                return;
            case "BYTES":
                writeBytes(out, p.tag, ((ByteString) v).toByteArray());
                return;
            case "MESSAGE":
                writeBytes(out, p.tag, encode(v));
                return;
            case "BOOL":
                writeVarint(out, p.tag << 3);
                writeVarint(out, (Boolean) v ? 1 : 0);
                return;
            case "ENUM":
                writeVarint(out, p.tag << 3);
                writeVarint(out, ((ProtoEnum) v).getValue());
                return;
            default: // INT32 (negative values sign-extended to ten bytes) and INT64
                writeVarint(out, p.tag << 3);
                writeVarint(out, ((Number) v).longValue());
        }
    }

    private static void writeBytes(ByteArrayOutputStream out, int tag, byte[] data) {
        writeVarint(out, tag << 3 | 2);
        writeVarint(out, data.length);
        out.write(data, 0, data.length);
    }

    private static void writeVarint(ByteArrayOutputStream out, long v) {
        while ((v & ~0x7FL) != 0) {
            out.write((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        out.write((int) v);
    }

    /** Builds the message with its no-arg constructor and hands each tag's value to its fillTagValue. */
    public static <M> M decode(byte[] bytes, Class<M> type) throws IOException {
        Map<Integer, ProtoInfo> byTag = new TreeMap<>();
        for (ProtoInfo p : fields(type)) {
            byTag.put(p.tag, p);
        }
        Map<Integer, List<Object>> lists = new TreeMap<>();
        ByteBuffer in = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        try {
            M message = type.getDeclaredConstructor().newInstance();
            while (in.hasRemaining()) {
                long key = readVarint(in);
                ProtoInfo p = byTag.get((int) (key >>> 3));
                Object value = read(in, (int) key & 7, p);
                if (value == null) {
                    continue;
                }
                if (p.repeated) {
                    lists.computeIfAbsent(p.tag, t -> new ArrayList<>()).add(value);
                } else {
                    fill(message, p.tag, value);
                }
            }
            for (Map.Entry<Integer, List<Object>> e : lists.entrySet()) {
                fill(message, e.getKey(), e.getValue());
            }
            return message;
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IOException("malformed " + type.getSimpleName(), e);
        }
    }

    private static void fill(Object message, int tag, Object value) throws ReflectiveOperationException {
        message.getClass().getMethod("fillTagValue", int.class, Object.class).invoke(message, tag, value);
    }

    /** Reads one value of the given wire type; null when the tag is unknown (skipped) or the enum number is. */
    private static Object read(ByteBuffer in, int wireType, ProtoInfo p) throws IOException {
        long raw = 0;
        byte[] data = null;
        switch (wireType) {
            case 0: raw = readVarint(in); break;
            case 1: raw = in.getLong(); break;
            case 2: data = new byte[(int) readVarint(in)]; in.get(data); break;
            case 5: raw = in.getInt(); break;
            // Group wire types (3 and 4) end the decode with an IOException in this stub, whereas
            // Wire skips an unknown group.
            default: throw new IOException("unknown wire type " + wireType);
        }
        // A field whose tag the class lacks is read past and dropped in this stub, so a later
        // toByteArray will not write it back; Wire keeps such unknown fields on the message and
        // writes them out again.
        if (p == null) {
            return null;
        }
        switch (p.type) {
            case "INT32": return (int) raw;
            case "INT64": return raw;
            case "BOOL": return raw != 0;
            case "DOUBLE": return Double.longBitsToDouble(raw);
            case "STRING": return new String(data, StandardCharsets.UTF_8);
            case "BYTES": return ByteString.of(data);
            case "ENUM":
                for (Object c : p.elementType().getEnumConstants()) {
                    if (((ProtoEnum) c).getValue() == raw) {
                        return c;
                    }
                }
                return null;
            default: return decode(data, p.elementType());
        }
    }

    private static long readVarint(ByteBuffer in) throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = in.get();
            result |= (long) (b & 0x7F) << shift;
            if (b >= 0) {
                return result;
            }
        }
        throw new IOException("malformed varint");
    }

    public static String toString(Object message) {
        StringBuilder sb = new StringBuilder(message.getClass().getSimpleName()).append('{');
        String separator = "";
        try {
            for (ProtoInfo p : fields(message.getClass())) {
                Object value = p.field.get(message);
                if (value != null) {
                    sb.append(separator).append(p.field.getName()).append('=').append(value);
                    separator = ", ";
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return sb.append('}').toString();
    }

    /** The reflective fillTagValue of a message class that declares none: sets the field with that tag. */
    public static void setField(Object message, int tag, Object value) {
        for (ProtoInfo p : fields(message.getClass())) {
            if (p.tag == tag) {
                try {
                    p.field.set(message, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
