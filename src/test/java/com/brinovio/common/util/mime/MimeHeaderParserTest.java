package com.brinovio.common.util.mime;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MimeHeaderParserTest {

    @Test
    public void fileNamesAreTakenFromPlainEncodedAndContinuedValues() {
        assertEquals("plain.txt", new MimeHeaderParser().extractValue("filename", "attachment; filename=\"plain.txt\""));
        assertEquals("中文.txt", new MimeHeaderParser().extractValue("filename", "attachment; filename*=UTF-8''%E4%B8%AD%E6%96%87.txt"));
        assertEquals("ab cd.txt", new MimeHeaderParser().extractValue("filename", "attachment; filename*0*=UTF-8''ab%20; filename*1=cd.txt"));
        assertEquals("中文", new MimeHeaderParser().extractValue("filename", "attachment; filename=\"=?UTF-8?B?5Lit5paH?=\""));
    }
}
