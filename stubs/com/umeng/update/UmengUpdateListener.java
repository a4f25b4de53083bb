// Plain stand-in for the Umeng update SDK: receives an update check's status (0 update, 1 none) and response.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
