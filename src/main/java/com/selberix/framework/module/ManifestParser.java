package com.selberix.framework.module;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads a ModuleManifest.json ({"modules":[...]}).
 */
public class ManifestParser {

    public ArrayList<Module> parse(InputStream inputStream) throws IOException {
        ModuleConfig config = JSON.parseObject(inputStream, ModuleConfig.class);
        return config != null ? config.getModules() : null;
    }
}
