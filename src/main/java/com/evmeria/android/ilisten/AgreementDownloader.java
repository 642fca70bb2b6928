/*
 * Fetches a document from the server with the app's HTTP helper and, when the returned version is
 * newer than the one given to the constructor, writes its text to a file under the app root
 * directory and stores the new version under "xieyi_ver" in the "app_setting" preferences. Each
 * check fails silently and ends the run: response status, parsed map, retcode "0", the data bean,
 * the version comparison, and non-empty text. The preference is written only after the write and
 * flush succeed, so a failed write leaves the stored version unchanged.
 */
package com.evmeria.android.ilisten;

import android.content.Context;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.net.Response;
import com.evmeria.android.common.net.ResponseState;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AgreementDownloader  implements Runnable{
	final MyAppliction application;
	final String xieyiVersion;
	public AgreementDownloader(MyAppliction application,String xieyiVersion){
		this.application = application;
		this.xieyiVersion = xieyiVersion;
	}
	public void run() {
		Map<String,String> params = new HashMap<String,String>();
		params.put("type","android");
		params.put("need","story_xieyi");
		params.put("xieyi_ver",xieyiVersion);
		// The request goes through the singleton from getInstance, not the application field; that
		// field is used only for the preferences.
		Response r = MyAppliction.getInstance().getHttpTools().requestToParse("aps.getDoc", params);

		if(r.status != ResponseState.NORMAL){
			return;
		}
		BaseBean map = r.getMap();
		if(map == null){
			return;
		}
		if(!"0".equals(map.getStr("retcode"))){
			return ;
		}
		BaseBean data =  (BaseBean) map.get("data");
		if(data == null){
			return;
		}

		// The text is saved only when the server's version is newer than the local one.
		if (PackageUtils.compareVersion(xieyiVersion, data.getStr("story_xieyi_ver")) < 0) {
			String text = data.getStr("story_xieyi");
			if(StringUtils.isEmpty(text)){
				return;
			}

			FileOutputStream   outStream = null;
			try {
				// FileOutputStream is opened without the append flag, so each newer version
				// replaces the whole file.
				File file = new File(AppConfig.appRootDir +"/appshare_agreement_ol.data");
				outStream = new FileOutputStream(file);
				outStream.write(text.getBytes());
				outStream.flush();
				application.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit().putString("xieyi_ver", data.getStr("story_xieyi_ver")).commit();
			} catch (FileNotFoundException e) {

			} catch (IOException e) {
			}finally{
				try {
					if(outStream != null){
						outStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}


	}
}
