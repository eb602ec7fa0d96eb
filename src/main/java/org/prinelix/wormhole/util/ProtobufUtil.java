package org.prinelix.wormhole.util;

import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.protobuf.ProtocolMessageEnum;

import java.nio.charset.StandardCharsets;

public class ProtobufUtil {

	private ProtobufUtil() {
	}

	/**
	 * Sets the field with the given number to value, converted to the field's type (a Long into an
	 * int32, an Integer into an int64, a Java enum into its value...). A null value leaves the field
	 * unset. A repeated field gets the value added.
	 */
	public static void setFieldIfNotNull(Message.Builder builder, int fieldNumber, Object value) {
		if (value == null) {
			return;
		}
		final Descriptors.FieldDescriptor field = builder.getDescriptorForType().findFieldByNumber(fieldNumber);
		if (field == null) {
			throw new IllegalArgumentException(String.format("%s has no field %d",
					builder.getDescriptorForType().getFullName(), fieldNumber));
		}
		final Object converted = convert(field, value);
		if (field.isRepeated()) {
			builder.addRepeatedField(field, converted);
		} else {
			builder.setField(field, converted);
		}
	}

	private static Object convert(Descriptors.FieldDescriptor field, Object value) {
		switch (field.getJavaType()) {
		case INT:
			return ((Number) value).intValue();
		case LONG:
			return ((Number) value).longValue();
		case FLOAT:
			return ((Number) value).floatValue();
		case DOUBLE:
			return ((Number) value).doubleValue();
		case STRING:
			return value.toString();
		case BYTE_STRING:
			if (value instanceof byte[]) {
				return ByteString.copyFrom((byte[]) value);
			}
			if (value instanceof String) {
				return ByteString.copyFrom((String) value, StandardCharsets.UTF_8);
			}
			return value;
		case ENUM:
			return toEnumValue(field.getEnumType(), value);
		default:
			return value;
		}
	}

	private static Descriptors.EnumValueDescriptor toEnumValue(Descriptors.EnumDescriptor type, Object value) {
		final Descriptors.EnumValueDescriptor enumValue;
		if (value instanceof Descriptors.EnumValueDescriptor) {
			enumValue = (Descriptors.EnumValueDescriptor) value;
		} else if (value instanceof ProtocolMessageEnum) {
			enumValue = ((ProtocolMessageEnum) value).getValueDescriptor();
		} else if (value instanceof Number) {
			enumValue = type.findValueByNumber(((Number) value).intValue());
		} else {
			enumValue = type.findValueByName(value.toString());
		}
		if (enumValue == null) {
			throw new IllegalArgumentException(String.format("%s is no value of %s", value, type.getFullName()));
		}
		return enumValue;
	}
}
