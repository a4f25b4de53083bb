/*
 * Activity that composes and posts a Weibo status with an optional picture. onCreate fills the
 * text and image from the launching intent's "content" and "path" extras. The change-image button
 * alternates between removing the picture and opening a chooser whose result onActivityResult
 * decodes into img_path. The ImageView's visibility is the single flag that decides whether
 * sending uses update (text only) or upload (text plus img_path). Request callbacks post numeric
 * codes to weiboHandler, which shows a toast and closes the screen.
 */
package norvevia.share.sina.weibo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvodor.stock.trade.TradeLog;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import norvevia.skin.MainActivity;
import norvevia.util.DialogTool;

public class SendActivity extends Activity implements View.OnClickListener, TextWatcher {
	private EditText content;
	private Button send;
	private Button changeImag;
	private ImageView imag;
	private String img_path;
	private TextView textcount;
	private DialogTool dialogTool;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap pic = null;
		try {
			Uri originalUri = data.getData(); // 获得图片的uri
			pic = BitmapFactory.decodeStream(getContentResolver().openInputStream(originalUri), null, null);
			TradeLog.debug("send ", data.getData().getPath());
			TradeLog.debug("send ", data.getData().getEncodedPath());
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(originalUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			img_path = cursor.getString(column_index);
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing pic on any exception means the picture is shown only when the whole try
			// block succeeded.
			pic = null;
		}
		if (pic != null && img_path != null) {
			imag.setVisibility(View.VISIBLE);
			imag.setImageBitmap(pic);
			changeImag.setBackgroundResource(MainActivity.getElementID("xct_lthj_share_weibo_remove_imag", "drawable"));
		} else {
			Toast.makeText(this, "图片选择失败", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		if (v == send) {
			// Codes sent to weiboHandler are 0 for success and 1, 2 or 3 for I/O error, API error
			// or a binary reply; all three non-zero codes count as failure.
			Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this);
			StatusesAPI api = new StatusesAPI(accessToken);
			RequestListener requestListener = new RequestListener() {
				@Override
				public void onIOException(IOException e) {
					TradeLog.info("weibo", e.toString());
					weiboHandler.sendEmptyMessage(1);
				}

				@Override
				public void onError(WeiboException e) {
					TradeLog.info("weibo", e.toString());
					weiboHandler.sendEmptyMessage(2);
				}

				@Override
				public void onComplete4binary(ByteArrayOutputStream responseOS) {
					TradeLog.info("weibo", responseOS.toString());
					weiboHandler.sendEmptyMessage(3);
				}

				@Override
				public void onComplete(String response) {
					TradeLog.info("weibo", response.toString());
					weiboHandler.sendEmptyMessage(0);
				}
			};
			// 没有显示图片时只发文字
			if (imag.getVisibility() != View.VISIBLE) {
				api.update(content.getText().toString(), null, null, requestListener);
			} else {
				api.upload(content.getText().toString(), img_path, null, null, requestListener);
			}
		} else if (v == changeImag) {
			if (imag != null && imag.getVisibility() == View.VISIBLE) {
				imag.setImageBitmap(null);
				// Hiding the image is what makes the next send text-only; img_path itself keeps
				// its old value.
				imag.setVisibility(View.INVISIBLE);
				changeImag.setBackgroundResource(MainActivity.getElementID("xct_lthj_share_weibo_add_imag", "drawable"));
			} else {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// The chooser result returns through onActivityResult, which sets img_path and
				// makes the image visible again.
				startActivityForResult(Intent.createChooser(intent, "select image"), 123);
			}
		} else if (v == imag) {
			Intent it = new Intent("android.intent.action.VIEW");
			it.setDataAndType(Uri.fromFile(new File(img_path)), "image/*");
			startActivity(it);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MainActivity.getElementID("xct_lthj_weibo_content_layout", "layout"));
		dialogTool = new DialogTool(this);
		Intent it = getIntent();
		changeImag = (Button) findViewById(MainActivity.getElementID("xct_lthj_weibo_changeimg", "id"));
		content = (EditText) findViewById(MainActivity.getElementID("xct_lthj_weibo_text", "id"));
		send = (Button) findViewById(MainActivity.getElementID("xct_lthj_weibo_send", "id"));
		imag = (ImageView) findViewById(MainActivity.getElementID("xct_lthj_weibo_pic", "id"));
		textcount = (TextView) findViewById(MainActivity.getElementID("xct_lthj_weibo_contentsize", "id"));
		send.setOnClickListener(this);
		imag.setOnClickListener(this);
		changeImag.setOnClickListener(this);
		// The listener is attached before setText below, so the counter already reflects the
		// prefixed text on first display.
		content.addTextChangedListener(this);
		img_path = it.getStringExtra("path");
		TextView tv = (TextView) findViewById(MainActivity.getElementID("xct_lthj_weibo_username", "id"));
		tv.setText(WeiboHelper.getInstance().readUsername(this));
		// The hashtag prefix counts toward the 120-character counter.
		content.setText("#股票助手#" + it.getStringExtra("content"));
		if (!TextUtils.isEmpty(img_path)) {
			imag.setImageBitmap(BitmapFactory.decodeFile(img_path));
		} else {
			imag.setImageBitmap(null);
			imag.setVisibility(View.GONE);
			changeImag.setBackgroundResource(MainActivity.getElementID("xct_lthj_share_weibo_add_imag", "drawable"));
		}
	}

	/**
	 * Created as a field on the UI thread, so request callbacks that post here have their toast
	 * and finish run on that thread.
	 */
	Handler weiboHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				Toast.makeText(SendActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SendActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
			}
			// The activity closes after every reply, whether it succeeded or failed.
			finish();
		};
	};

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int length = s.length();
		// Remaining characters, for example 130 typed gives 120 - 130 = -10, shown in red; a count
		// of zero or more shows in black.
		int size = 120 - length;
		if (size < 0) {
			textcount.setTextColor(Color.RED);
		} else {
			textcount.setTextColor(Color.BLACK);

		}
		textcount.setText(String.valueOf(size));
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
