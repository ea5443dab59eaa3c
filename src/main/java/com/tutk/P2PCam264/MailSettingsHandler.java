/*
 * Applies the results of the mail-settings load and save requests to the MailSettings screen on
 * the handler's thread. Every message first hides the progress indicator, and arg1 0 means
 * success.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.P2PCam264.model.MailConfig;

final class MailSettingsHandler extends Handler {
	
	final MailSettings settings;

	MailSettingsHandler(MailSettings parent) {
		settings = parent;
	}

	public final void handleMessage(Message msg) {
		settings.showProgress(false);
		switch (msg.what) {
		case 10000: {
			// On success obj must be a MailConfig; its fields fill the inputs and its security
			// type selects a radio button.
			if (msg.arg1 == 0) {
				MailConfig mail = (MailConfig) msg.obj;
				settings.smtpServerInput.setText(mail.getSmtpServer());
				settings.portInput.setText(mail.getPort());
				settings.senderAccountInput.setText(mail.getSenderAccount());
				settings.senderPasswordInput.setText(mail.getSenderPassword());
				settings.receiverInput.setText(mail.getReceiver());
				settings.securityType = mail.getSecurityType();
				// Only 0, 1 and 2 select a button; any other value is stored in securityType but
				// leaves the group unchanged.
				switch (settings.securityType) {
				case 0:
					settings.securityTypeGroup.check(R.id.mail_settings_security_type_none);
					break;
				case 1:
					settings.securityTypeGroup.check(R.id.mail_settings_security_type_starttls);
					break;
				case 2:
					settings.securityTypeGroup.check(R.id.mail_settings_security_type_ssl_tls);
					break;
				}
			} else {
				ToastUtils.makeToast(settings, R.string.mail_settings_get_warnning, Toast.LENGTH_LONG).show();
			}
		}
			break;
		case 10001: {
			// A successful save closes the screen; a failure keeps it open with a toast.
			if (msg.arg1 == 0)
				settings.finish();
			else {
				ToastUtils.makeToast(settings, R.string.mail_settings_save_warnning, Toast.LENGTH_LONG).show();
			}
		}
			break;
		}
	}
}
