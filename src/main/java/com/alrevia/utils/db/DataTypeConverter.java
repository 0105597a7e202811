/*
 * Converts DataType enum values to and from their constant names for database storage; the Object
 * overloads cast their argument and delegate to the typed pair.
 */
package com.alrevia.utils.db;

import com.alrevia.data.DataType;

/**
 * 定义了清单中type字段的类型转换
 */
public class DataTypeConverter {
    public Object convertToDatabaseValue(Object entityProperty) {
        return convertToDatabaseValue((DataType) entityProperty);
    }

    public Object convertToEntityProperty(Object databaseValue) {
        return convertToEntityProperty((String) databaseValue);
    }

    public DataType convertToEntityProperty(String databaseValue) {
        // valueOf throws IllegalArgumentException for a name that matches no constant.
        return DataType.valueOf(databaseValue);
    }

    public String convertToDatabaseValue(DataType entityProperty) {
        return entityProperty.name();
    }
}
