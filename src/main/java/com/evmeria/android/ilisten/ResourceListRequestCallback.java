package com.evmeria.android.ilisten;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.net.HttpTools;
import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.util.StringUtils;

import java.util.ArrayList;

final class ResourceListRequestCallback extends HttpTools.RequestCallback {

    final RegularTaskHelper.ResourceCallback callback;

    ResourceListRequestCallback(RegularTaskHelper.ResourceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void success(Response response) {
        if (!response.isHasData()) {
            callback.onError(-1, "");
            return;
        }
        String retcode = response.getMap().getStr("retcode");
        if (!"0".equals(retcode)) {
            callback.onError(-1, "");
            return;
        }
        Object obj = response.getMap().get("data");
        if (obj == null) {
            callback.onError(-1, "");
            return;
        }
        obj = ((BaseBean) obj).get("aps_down_resource_list");
        if (obj == null) {
            callback.onError(-1, "");
            return;
        }
        ArrayList<?> returnList = (ArrayList<?>) obj;
        if (returnList == null || returnList.size() == 0) {
            callback.onError(0, "");
            return;
        }
        ArrayList<String> list = new ArrayList<String>();
        for (Object object : returnList) {
            String url = String.valueOf(object);
            if (!StringUtils.isEmpty(url)) {
                list.add(url);
            }
        }
        if (list.size() > 0) {
            callback.onSuccess(list);
        } else {
            callback.onError(0, "");
        }
    }
}
