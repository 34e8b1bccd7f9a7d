package com.brinovio.common.util.mime;

import com.brinovio.common.util.Should;
import com.brinovio.common.util.codec.CodecUtils;
import com.brinovio.common.util.text.StringUtils;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MimeHeaderParser {
    private static class MatchRule implements Comparable {
        private int priority;
        private boolean prefixMatch = false;
        private boolean multiPart = false;
        private List<EncodedPart> parts;

        @Override
        public int compareTo(Object o) {
            return compareWith((MatchRule) o);
        }

        public int compareWith(MatchRule r) {
            if (r == null) {
                return 1;
            }
            return priority - r.priority;
        }

        public int getPriority() {
            return this.priority;
        }

        public boolean isPrefixMatch() {
            return this.prefixMatch;
        }

        public boolean isMultiPart() {
            return this.multiPart;
        }

        public void setPriority(int p) {
            this.priority = p;
        }

        public void setPrefixMatch(boolean p) {
            this.prefixMatch = p;
        }

        public void addPart(EncodedPart p) {
            if (p != null) {
                if (this.parts == null) {
                    this.parts = new ArrayList();
                    this.multiPart = false;
                } else {
                    this.multiPart = true;
                }
                this.parts.add(p);
            }
        }

        public List<EncodedPart> getParts() {
            return this.parts;
        }
    }

    private static class EncodedPart {
        private String charset;
        private String language;
        private String text;

        public String getCharset() {
            return this.charset;
        }

        public void setCharset(String charset) {
            this.charset = charset;
        }

        public String getLanguage() {
            return this.language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getText() {
            return this.text;
        }

        public void setText(String c) {
            this.text = c;
        }
    }

    public String extractValue(String pName, String rawPValue) {
        String ret = null;
        boolean nameIsBlank = StringUtils.isEmpty(pName);
        boolean valueIsBlank = StringUtils.isEmpty(rawPValue);
        if (nameIsBlank || valueIsBlank) {
            return null;
        }
        List<String> pvItems = splitQuoted(rawPValue, ';');
        if (pvItems == null || pvItems.size() == 0) {
            return null;
        }
        List<MatchRule> matchRules = new ArrayList();
        List<MatchRule> plainRules = new ArrayList();
        for (String token : pvItems) {
            MatchRule rule = parseMatchRule(pName, token);
            if (rule != null) {
                if (token.substring(0, token.indexOf('=')).indexOf('*') == -1) {
                    plainRules.add(rule);
                } else {
                    matchRules.add(rule);
                }
            }
        }
        if (matchRules.size() == 0) {
            matchRules = plainRules;
        }
        if (matchRules.size() == 0) {
            return null;
        }
        Collections.sort(matchRules);
        boolean hasCharsetInfo = false;
        StringBuilder sb = new StringBuilder();
        String firstMatchCharset = null;
        String firstMatchLanguage = null;
        for (MatchRule rule : matchRules) {
            if (rule != null) {
                List<EncodedPart> parts = rule.getParts();
                if (parts != null && parts.size() != 0) {
                    for (EncodedPart ep : parts) {
                        if (ep != null) {
                            if (!hasCharsetInfo) {
                                hasCharsetInfo = true;
                                firstMatchCharset = ep.getCharset();
                                firstMatchLanguage = ep.getLanguage();
                            }
                            String text = ep.getText();
                            if (!StringUtils.isEmpty(text)) {
                                if (rule.isMultiPart()) {
                                    sb.append(decodeText(ep.getText(), ep.getCharset(), ep.getLanguage()));
                                } else if (rule.isPrefixMatch()) {
                                    sb.append(decodeText(ep.getText(), firstMatchCharset, firstMatchLanguage));
                                } else {
                                    sb.append(decodeText(ep.getText(), "", ""));
                                }
                            }
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

    private List<String> splitQuoted(String def, char delimiter) {
        String data = StringUtils.trim(def);
        if (StringUtils.isEmpty(data)) {
            return null;
        }
        List<String> ret = new ArrayList();
        char lastQuote = '\u0000';
        int startPos = 0;
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if (c == '\'' || c == '\"') {
                if (lastQuote == c) {
                    lastQuote = '\u0000';
                } else {
                    lastQuote = c;
                }
            } else if (c == delimiter && lastQuote == '\u0000') {
                String item = StringUtils.trim(data.substring(startPos, i));
                startPos = i + 1;
                if (StringUtils.isNotEmpty(item)) {
                    ret.add(item);
                }
            }
        }
        if (startPos < data.length()) {
            String remaining = StringUtils.trim(data.substring(startPos));
            if (StringUtils.isNotEmpty(remaining)) {
                ret.add(remaining);
            }
        }
        return ret;
    }

    private MatchRule parseMatchRule(String pName, String pvItem) {
        if (StringUtils.isEmpty(pvItem)) {
            return null;
        }
        int index = pvItem.indexOf('=');
        if (index == -1) {
            return null;
        }
        String leftPart = StringUtils.trim(pvItem.substring(0, index));
        if (StringUtils.isEmpty(leftPart)) {
            return null;
        }
        MatchRule rule = buildMatchRule(pName, leftPart);
        if (rule == null) {
            return null;
        }
        String rightPart = null;
        if (index + 1 < pvItem.length()) {
            rightPart = StringUtils.trim(pvItem.substring(index + 1));
        }
        if (StringUtils.isNotEmpty(rightPart) && rightPart.charAt(0) == '\"' && rightPart.charAt(rightPart.length() - 1) == '\"') {
            if (rightPart.length() <= 2) {
                return null;
            }
            rightPart = StringUtils.trim(rightPart.substring(1, rightPart.length() - 1));
        }
        if (StringUtils.isEmpty(rightPart)) {
            return rule;
        }
        return fillMatchRule(rule, rightPart) ? rule : null;
    }

    private MatchRule buildMatchRule(String pName, String pNameExp) {
        if (StringUtils.isEmpty(pNameExp)) {
            return null;
        }
        MatchRule rule = new MatchRule();
        int index = pNameExp.indexOf('*');
        if (index == -1) {
            if (!pName.equalsIgnoreCase(pNameExp)) {
                return null;
            }
            rule.setPriority(1);
            rule.setPrefixMatch(false);
        } else if (!pName.equalsIgnoreCase(StringUtils.trim(pNameExp.substring(0, index)))) {
            return null;
        } else {
            if (index == pNameExp.length() - 1) {
                rule.setPriority(1);
                rule.setPrefixMatch(true);
            } else {
                String suffix;
                if (pNameExp.charAt(pNameExp.length() - 1) == '*') {
                    suffix = StringUtils.trim(pNameExp.substring(index + 1, pNameExp.length() - 1));
                    rule.setPrefixMatch(true);
                } else {
                    suffix = StringUtils.trim(pNameExp.substring(index + 1));
                    rule.setPrefixMatch(false);
                }
                if (StringUtils.isEmpty(suffix)) {
                    return null;
                }
                rule.setPriority(StringUtils.parseInt(suffix, -1));
                if (rule.getPriority() < 0) {
                    return null;
                }
            }
        }
        return rule;
    }

    private boolean fillMatchRule(MatchRule rule, String pvText) {
        if (rule == null) {
            return false;
        }
        EncodedPart part = new EncodedPart();
        if (rule.getPriority() > 1 || StringUtils.isEmpty(pvText)) {
            part.setText(pvText);
            rule.addPart(part);
        } else if (pvText.startsWith("=?") && pvText.endsWith("?=")) {
            if (pvText.length() < 4) {
                return false;
            }
            rule.setPrefixMatch(true);
            if (!fillEncodedWords(rule, pvText)) {
                return false;
            }
        } else if (rule.isPrefixMatch()) {
            int i = pvText.indexOf('\'');
            if (i == -1) {
                part.setText(pvText);
                rule.addPart(part);
                return true;
            } else if (i == pvText.length() - 1) {
                return false;
            } else {
                part.setCharset(StringUtils.trim(pvText.substring(0, i)));
                String remaining = StringUtils.trim(pvText.substring(i + 1));
                if (StringUtils.isEmpty(remaining)) {
                    return false;
                }
                i = remaining.indexOf('\'');
                if (i == -1) {
                    return false;
                }
                part.setLanguage(StringUtils.trim(remaining.substring(0, i)));
                if (i < remaining.length() - 1) {
                    part.setText(StringUtils.trim(remaining.substring(i + 1)));
                    rule.addPart(part);
                }
            }
        } else {
            part.setText(pvText);
            rule.addPart(part);
        }
        return true;
    }

    private boolean fillEncodedWords(MatchRule rule, String rawPValue) {
        String[] pieces = rawPValue.split("\\?=\\s=\\?");
        if (pieces == null || pieces.length == 0) {
            return true;
        }
        pieces[0] = StringUtils.trim(pieces[0]);
        pieces[0] = pieces[0].substring(2);
        pieces[pieces.length - 1] = StringUtils.trim(pieces[pieces.length - 1]);
        pieces[pieces.length - 1] = pieces[pieces.length - 1].substring(0, pieces[pieces.length - 1].length() - 2);
        for (int i = 0; i < pieces.length; i++) {
            String item = StringUtils.trim(pieces[i]);
            if (!StringUtils.isEmpty(item)) {
                EncodedPart p = parseEncodedWord(item);
                if (p == null) {
                    return false;
                }
                rule.addPart(p);
            }
        }
        return true;
    }

    private EncodedPart parseEncodedWord(String rawEncodedWord) {
        String ews = StringUtils.trim(rawEncodedWord);
        if (StringUtils.isEmpty(ews)) {
            return null;
        }
        int firstQm = ews.lastIndexOf('?');
        if (firstQm == -1) {
            return null;
        }
        int secondQm = ews.indexOf('*');
        if (secondQm == -1) {
            secondQm = ews.indexOf('?');
        } else if (secondQm > firstQm) {
            return null;
        }
        EncodedPart part = new EncodedPart();
        if (secondQm == -1 || secondQm == firstQm) {
            part.setCharset(ews.substring(0, firstQm));
        } else {
            part.setCharset(ews.substring(0, secondQm));
            if (secondQm + 1 < firstQm) {
                part.setLanguage(ews.substring(Math.max(secondQm, ews.lastIndexOf('?', firstQm - 1)) + 1, firstQm));
            }
        }
        if (firstQm + 1 < ews.length()) {
            part.setText(StringUtils.trim(ews.substring(firstQm + 1)));
        }
        return part;
    }

    private String urlDecodeIfEncoded(String text) {
        if (StringUtils.isEmpty(text)) {
            return text;
        }
        try {
            String decoded = URLDecoder.decode(text, "ISO_8859_1");
            String reencoded = URLEncoder.encode(decoded, "ISO_8859_1");
            if (text.equalsIgnoreCase(reencoded)) {
                return decoded;
            }
            if (text.replace("!", "%21").replace("'", "%27").replace("(", "%28").replace(")", "%29").replace("~", "%7E").equalsIgnoreCase(reencoded.replace("+", "%20"))) {
                return decoded;
            }
            return text;
        } catch (Exception e) {
            Should.fail(e.toString());
            return text;
        }
    }

    private byte[] decodeQ(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '_') {
                out.write(' ');
            } else if (c == '=' && i + 2 < text.length() && Character.digit(text.charAt(i + 1), 16) >= 0 && Character.digit(text.charAt(i + 2), 16) >= 0) {
                out.write(Character.digit(text.charAt(i + 1), 16) * 16 + Character.digit(text.charAt(i + 2), 16));
                i += 2;
            } else {
                out.write(c);
            }
        }
        return out.toByteArray();
    }

    private String decodeText(String encodedText, String charset, String transferEncoding) {
        String defaultText = "";
        if (StringUtils.isEmpty(encodedText)) {
            return defaultText;
        }
        String ret;
        try {
            byte[] textBytes;
            boolean charsetDecoded = false;
            String encodingText;
            if ("B".equalsIgnoreCase(transferEncoding)) {
                textBytes = CodecUtils.decodeBase64(encodedText);
            } else if ("Q".equalsIgnoreCase(transferEncoding)) {
                textBytes = decodeQ(encodedText);
            } else {
                encodingText = urlDecodeIfEncoded(encodedText);
                textBytes = encodingText.getBytes("ISO_8859_1");
            }
            if (textBytes == null) {
                return defaultText;
            }
            ret = null;
            if (StringUtils.isNotEmpty(charset)) {
                try {
                    ret = new String(textBytes, charset);
                    charsetDecoded = true;
                } catch (Exception e) {
                    Should.fail(e.toString());
                    ret = null;
                }
            }
            if (!charsetDecoded) {
                if (CodecUtils.isUtf8(textBytes)) {
                    ret = new String(textBytes, "UTF-8");
                } else {
                    ret = new String(textBytes, "GBK");
                }
            }
            if (!StringUtils.isNotEmpty(ret)) {
                return defaultText;
            }
            return ret;
        } catch (Exception ex) {
            Should.fail(ex.toString());
            return defaultText;
        }
    }
}
