package com.evmeria.android.ilisten;

import com.evmeria.android.utils.regulard.RegulardCheckService;

import java.util.ArrayList;

public class RegularCheckCallback implements RegularTaskHelper.ResourceCallback {

    final RegulardCheckService service;

    public RegularCheckCallback(RegulardCheckService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(ArrayList<String> list) {
        RegulardCheckService.submitList(list);
    }

    @Override
    public void onError(int code, String msg) {
    }

}
