package com.alibaba.fastjson.parser.deserializer;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONLexer;
import com.alibaba.fastjson.parser.JSONScanner;

import java.lang.reflect.Type;
import java.sql.Time;

public class r implements ObjectDeserializer {
    public static final r a = new r();

    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        JSONLexer lexer = parser.d;
        Object obj;
        if (lexer.token() == 16) {
            lexer.nextToken(4);
            if (lexer.token() != 4) {
                throw new JSONException("syntax error");
            }
            lexer.nextTokenWithColon(2);
            if (lexer.token() != 2) {
                throw new JSONException("syntax error");
            }
            long time = lexer.longValue();
            lexer.nextToken(13);
            if (lexer.token() != 13) {
                throw new JSONException("syntax error");
            }
            lexer.nextToken(16);
            obj = new Time(time);
        } else {
            obj = parser.o();
            if (obj == null) {
                return null;
            }
            if (obj instanceof Time) {
                return (T) obj;
            }
            if (obj instanceof Number) {
                return (T) new Time(((Number) obj).longValue());
            }
            if (!(obj instanceof String)) {
                throw new JSONException("parse error");
            } else if (((String) obj).length() == 0) {
                return null;
            } else {
                String strVal = (String) obj;
                JSONScanner dateLexer = new JSONScanner(strVal);
                long millis;
                if (dateLexer.l()) {
                    millis = dateLexer.g().getTimeInMillis();
                    dateLexer.close();
                    obj = new Time(millis);
                } else {
                    boolean isNumber = true;
                    for (int i = 0; i < strVal.length(); i++) {
                        char ch2 = strVal.charAt(i);
                        if (ch2 < '0' || ch2 > '9') {
                            isNumber = false;
                            break;
                        }
                    }
                    if (isNumber) {
                        long longVal = Long.parseLong(strVal);
                        dateLexer.close();
                        obj = new Time(longVal);
                    } else {
                        dateLexer.close();
                        return (T) Time.valueOf(strVal);
                    }
                }
            }
        }
        return (T) obj;
    }

    @Override
    public int getFastMatchToken() {
        return 2;
    }
}
