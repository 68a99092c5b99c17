/*
 * Offer-wall app detail screen. onCreate requires an AppSummary extra, registers for download
 * events and asks OfferWallManager for the full detail, which fills the text, button and
 * screenshot grid once it arrives. Images load on a loader thread and are matched back to the
 * detail by URL reference: the icon first, then screenshots into bmLists, which the grid adapter
 * reads directly. Download callbacks are moved to the UI thread and ignored unless their ad id is
 * this screen's app.
 */
package cn.com.veltavia.flow.job;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.veltavia.flow.R;

import com.selmero.os.df.AppDetail;
import com.selmero.os.df.AppDetailCallback;
import com.selmero.os.df.AppSummary;
import com.selmero.os.df.DiyAppNotify;
import com.selmero.os.df.OfferWallManager;

import java.io.Serializable;
import java.util.ArrayList;

import welvonix.util.ImageLoader_Thread;
import welvonix.util.Tools;

/**
 * Detail page of an offer-wall app (extra "ad"): the offer wall's detail, screenshots, and a
 * button that opens the app or downloads it, with the download's progress.
 */
public class AppDetailActivity extends Activity implements View.OnClickListener, DiyAppNotify {
	private AppSummary appSummary;
	private AppDetail appDetail;
	/**
	 * The same list object the grid adapter reads; slot i holds null until screenshot i arrives.
	 */
	private ArrayList<Bitmap> bmLists = new ArrayList<Bitmap>();

	private ImageView appIcon;
	private TextView appName, appVersion, appSize, appStyle, appDesc, appTask;
	private ProgressBar downloadProgressBar;
	private Button openOrDownloadBtn;
	private GridView gridView;
	private GridViewAdapter gvAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_detail);
		// AppAppFragment, HomeNewTaskAdapter and AppGameFragment all hand an AppSummary whatever
		// their app_type, so the type decides.
		Serializable ad = getIntent().getSerializableExtra("ad");
		// Any other extra, or none, closes the screen before any view or listener is set up.
		if (!(ad instanceof AppSummary)) {
			finish();
			return;
		}
		appSummary = (AppSummary) ad;
		initView();
		OfferWallManager.getInstance(this).addDownloadStateListener(this);
		OfferWallManager.getInstance(this).loadAppDetailData(appSummary, new AppDetailCallback() {
			@Override
			public void onAppDetailLoaded(Context context, AppDetail detail) {
				updateView(detail);
			}

			@Override
			public void onAppDetailFailed() {
				Toast.makeText(AppDetailActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// appSummary is null only when onCreate returned early, in which case no listener was
		// added.
		if (appSummary != null) {
			OfferWallManager.getInstance(this).removeDownloadStateListener(this);
		}
	}

	private void initView() {
		appIcon = (ImageView) findViewById(R.id.app_detail_iv_appicon);
		appName = (TextView) findViewById(R.id.app_detail_tv_appname);
		appVersion = (TextView) findViewById(R.id.app_detail_tv_apppvn);
		appSize = (TextView) findViewById(R.id.app_detail_tv_appsize);
		appStyle = (TextView) findViewById(R.id.app_detail_tv_appstyle);
		appDesc = (TextView) findViewById(R.id.app_detail_tv_appdesc);
		appTask = (TextView) findViewById(R.id.app_detail_tv_task);
		downloadProgressBar = (ProgressBar) findViewById(R.id.app_detail_pb_download);
		// Hidden until a download reports progress.
		downloadProgressBar.setVisibility(View.GONE);
		openOrDownloadBtn = (Button) findViewById(R.id.app_detail_btn_open_or_install);
		// INVISIBLE keeps the button's space until the detail decides its label, and it cannot be
		// tapped before then.
		openOrDownloadBtn.setVisibility(View.INVISIBLE);
		openOrDownloadBtn.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.app_detail_gv_screenshot);
		gvAdapter = new GridViewAdapter(this, bmLists);
		gridView.setAdapter(gvAdapter);
		// the offer wall's detail has no task steps
		((LinearLayout) findViewById(R.id.app_detail_llayout)).setVisibility(View.GONE);
		// The summary's name shows while the detail loads.
		appName.setText(appSummary.getAppName());
	}

	private void updateView(AppDetail detail) {
		appDetail = detail;
		appName.setText(detail.getAppName());
		appVersion.setText("版本号：" + detail.getVersion());
		appSize.setText("大小：" + detail.getSize());
		appStyle.setText(detail.getStyle());
		appDesc.setText(detail.getDescription());
		appTask.setText(detail.getTask());
		// The label is chosen once from whether the package is installed; the tap itself leaves
		// the choice to launchOrDownloadApp.
		openOrDownloadBtn.setText(Tools.checkLocalAppExistOrNot(this, detail.getPackageName()) ? "打开" : "下载安装");
		openOrDownloadBtn.setVisibility(View.VISIBLE);

		// A null screenshot list is treated as none, leaving the grid's visibility as the layout
		// set it.
		String[] shots = detail.getScreenshotUrls() == null ? new String[0] : detail.getScreenshotUrls();
		for (int i = 0; i < shots.length; i++) {
			// One null slot per screenshot, so onLoadImage can set by index.
			bmLists.add(null);
		}
		if (shots.length > 0) {
			// Each column is half the screen and the grid is as wide as all columns in one row.
			// For example, 3 shots on a 1080-pixel screen give 540-pixel columns and a 1620-pixel
			// grid.
			int columnWidth = getResources().getDisplayMetrics().widthPixels / 2;
			gridView.setLayoutParams(new LinearLayout.LayoutParams(columnWidth * shots.length,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			gridView.setColumnWidth(columnWidth);
			gridView.setStretchMode(GridView.NO_STRETCH);
			gridView.setNumColumns(shots.length);
			gridView.setVisibility(View.VISIBLE);
		}
		// The icon goes first, then the screenshots in order, all in one loader call.
		String[] urls = new String[shots.length + 1];
		urls[0] = detail.getIconUrl();
		System.arraycopy(shots, 0, urls, 1, shots.length);
		new ImageLoader_Thread(this, imageListener).loadBitmap(urls);
	}

	/** Matches by the very URL instance the detail holds; arrives on a loader thread. */
	private ImageLoader_Thread.ImageLoaderListener_Thread imageListener = new ImageLoader_Thread.ImageLoaderListener_Thread() {
		@Override
		public void onLoadImage(final String url, final Bitmap bm) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The checks are not exclusive, so a URL that is both the icon and a
					// screenshot sets both.
					if (url == appDetail.getIconUrl()) {
						appIcon.setImageBitmap(bm);
					}
					String[] shots = appDetail.getScreenshotUrls();
					for (int i = 0; shots != null && i < shots.length; i++) {
						if (url == shots[i]) {
							bmLists.set(i, bm);
							// Notified per matching slot, so the grid redraws as each screenshot
							// lands.
							gvAdapter.notifyDataSetChanged();
						}
					}
				}
			});
		}
	};

	@Override
	public void onClick(View v) {
		// Nothing happens until the detail has loaded.
		if (appDetail != null) {
			OfferWallManager.getInstance(this).launchOrDownloadApp(appDetail);
		}
	}

	@Override
	public void onDownloadProgressUpdate(final int adId, long contentLength, long completeLength, final int percent,
			long speedBytesPerS) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Every progress event disables the button until success, failure or install
				// re-enables it through showState.
				if (adId == appSummary.getAdId()) {
					downloadProgressBar.setVisibility(View.VISIBLE);
					downloadProgressBar.setProgress(percent);
					openOrDownloadBtn.setEnabled(false);
					openOrDownloadBtn.setText("正在下载 " + percent + "%");
				}
			}
		});
	}

	@Override
	public void onDownloadSuccess(int adId) {
		showState(adId, "下载成功,请安装!");
	}

	@Override
	public void onDownloadFailed(int adId) {
		showState(adId, "下载失败,请重试!");
	}

	@Override
	public void onInstallSuccess(int adId) {
		showState(adId, "打开");
	}

	/**
	 * Shared by success, failure and install: hides the bar, re-enables the button and sets its
	 * text, only for this screen's ad id.
	 */
	private void showState(final int adId, final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adId == appSummary.getAdId()) {
					downloadProgressBar.setVisibility(View.GONE);
					openOrDownloadBtn.setEnabled(true);
					openOrDownloadBtn.setText(text);
				}
			}
		});
	}
}
