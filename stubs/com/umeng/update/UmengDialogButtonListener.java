// Stand-in for the update SDK (com.umeng.update), which no registry serves: gets the update dialog's answer.
package com.umeng.update;

public interface UmengDialogButtonListener {
	void onClick(int status);
}
