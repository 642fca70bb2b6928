package com.evmeria.android.ilisten;

public class UrlFileNameGenerator implements NameGenerator {
    @Override
    public String generate(String param) {
        return StorageUtils.getFileName(param);
    }
}
