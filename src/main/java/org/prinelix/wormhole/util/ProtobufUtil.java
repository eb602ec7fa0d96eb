/*
 * Sets a protobuf builder field by its field number through the builder's descriptors. The Java
 * value is first converted to the field's Java type, so callers can pass loosely typed values.
 */
package org.prinelix.wormhole.util;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.protobuf.ProtocolMessageEnum;

public class ProtobufUtil {

	private ProtobufUtil() {
	}

	/**
	 * Sets the field with the given number to value, converted to the field's type (a Long into an
	 * int32, an Integer into an int64, a generated enum into its value). A null value leaves the
	 * field unset.
	 */
	public static void setFieldIfNotNull(Message.Builder builder, int fieldNumber, Object value) {
		if (value == null) {
			return;
		}
		// The field is looked up on every call; nothing is cached.
		final Descriptors.FieldDescriptor field = builder.getDescriptorForType().findFieldByNumber(fieldNumber);
		builder.setField(field, convert(field, value));
	}

	private static Object convert(Descriptors.FieldDescriptor field, Object value) {
		switch (field.getJavaType()) {
		case INT:
			// Any Number is narrowed with intValue, which keeps only the low 32 bits of a long, so
			// callers must stay within int range.
			return ((Number) value).intValue();
		case LONG:
			return ((Number) value).longValue();
		case STRING:
			// Any object becomes its toString; for example, the Integer 7 becomes "7".
			return value.toString();
		case ENUM:
			// setField expects a value descriptor for an enum field, not the generated enum
			// constant, which is why the enum is converted here.
			return ((ProtocolMessageEnum) value).getValueDescriptor();
		default:
			// Other types, such as booleans, floating-point numbers, bytes and messages, pass
			// through unchanged and must already match the field.
			return value;
		}
	}
}
