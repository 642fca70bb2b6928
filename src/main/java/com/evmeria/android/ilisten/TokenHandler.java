package com.evmeria.android.ilisten;

import com.evmeria.android.common.net.HttpTools;
import com.evmeria.android.core.MyAppliction;

class TokenHandler implements HttpTools.HttpToolsHandler {
    final AppInitializer appInitializer;

    TokenHandler(AppInitializer appInitializer) {
        this.appInitializer = appInitializer;
    }

    @Override
    public void tokenInvalidate() {
        MyAppliction.getInstance().saveUserInfo();
    }

    @Override
    public String getToken() {
        return MyAppliction.getInstance().getSessionId();
    }
}
