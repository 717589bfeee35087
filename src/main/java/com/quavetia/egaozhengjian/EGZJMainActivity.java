/*
 * Collects a name, age, sex, certificate template and portrait, then draws them onto the chosen
 * template bitmap through DrawBitmap, saves the result as a JPEG named after the name, and opens
 * Disppic with that file name. The spinner listeners keep sexval, zjimg and tximg current, and the
 * generate button reads them when it is pressed. The portrait is taken from the preview
 * ImageView's current drawable. Either a built-in drawable or an image from the picker sets that
 * drawable, so the preview is the state shared by the picker and the generator. onCreate shows a
 * notice dialog whose reject button closes the activity, and onDestroy passes the ".jpg" suffix to
 * DrawBitmap.deleteimg.
 */
package com.quavetia.egaozhengjian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class EGZJMainActivity extends Activity {

	public Button startbt; // 开始生成按钮
	public EditText nameinput; // 名字输入
	public EditText ageinput; // 岁数输入
	public Spinner sexinput; // 性别选择
	public Spinner zjselect; // 证件选择
	public ImageView preimgv; // 图像预览

	public Spinner txselect; // 图像选择

	public String[] mItems; // 性别选择的中文数组
	public String[] mItems2; // 证件选择的中文数组
	public String[] mItems3; // 图片选择的中文数组
	/**
	 * ageval and nameval are overwritten from the inputs before each render. sexval keeps its
	 * default until the sex spinner reports a selection.
	 */
	public String ageval = "1"; // 输入的岁数
	public String nameval = "张三"; // 输入的名字
	public String sexval = "男"; // 选择的性别
	/**
	 * Starts as the first template in onCreate and is changed by zjselectslct. It is always a
	 * drawable resource id passed to DrawBitmap.getBitmap.
	 */
	public int zjimg; // 主要图片的Resource
	public int tximg; // 系统提供的图片的resource
	/**
	 * Decoded from the default portrait in onCreate. It is replaced on every successful click by
	 * the bitmap currently shown in the preview.
	 */
	public Bitmap sbtx;// 用户选择的图片
	public DrawBitmap mdrawbitmap;

	// 用来添加内容到标准证的X,Y坐标等
	public int sbz_sex_x = 280;
	public int sbz_sex_y = 550;
	public int sbz_age_x = 280;
	public int sbz_age_y = 590;
	public int sbz_name_x = 280;
	public int sbz_name_y = 510;
	public int sbz_date_x = 290;
	public int sbz_date_y = 740;
	public int sbz_tx_x = 170;
	public int sbz_tx_y = 225;
	/**
	 * Coordinates are in pixels of the template bitmap as decoded, because the 720x1000 resize
	 * happens after all drawing. This size is shared by name, age and sex; the date uses it minus
	 * 5, which is 23.
	 */
	public int sbz_name_size = 28;

	public ImageLoader imageLoader;// 异步加载使用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_egzjmain);

		startbt = findViewById(R.id.makeimg);
		nameinput = findViewById(R.id.nameinput);
		ageinput = findViewById(R.id.ageinput);
		sexinput = findViewById(R.id.sexinput);
		zjselect = findViewById(R.id.zjselect);
		txselect = findViewById(R.id.txselect);
		preimgv = findViewById(R.id.previewimageView);

		// Array order must match the position checks in the listeners: txvalue indexes 0 to 4 are
		// built-in portraits, and zjtype indexes 0 to 18 map to the switch cases.
		mItems = getResources().getStringArray(R.array.sexvalue);
		mItems2 = getResources().getStringArray(R.array.zjtype);
		mItems3 = getResources().getStringArray(R.array.txvalue);
		zjimg = R.drawable.dsz;
		tximg = R.drawable.sbtx;

		// The preview starts on the same portrait as txselect position 0, so a click without any
		// selection still has a drawable to read.
		preimgv.setImageResource(tximg);
		// Configures the shared ImageLoader singleton before the rest of the setup runs.
		initImageLoader();

		// 性别选择按钮绑定
		sexinput.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mItems));
		// 证件选择绑定
		zjselect.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mItems2));
		// 图像选择绑定
		txselect.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mItems3));
		// 画图实例化
		mdrawbitmap = new DrawBitmap(this);
		sbtx = mdrawbitmap.getBitmap(R.drawable.sbtx);

		// 性别选择按钮绑定
		sexinput.setOnItemSelectedListener(sexinputslct);
		// 证件选择按钮绑定
		zjselect.setOnItemSelectedListener(zjselectslct);
		// 图片选择按钮绑定
		txselect.setOnItemSelectedListener(txselectslct);
		// 开始生成按钮绑定
		startbt.setOnClickListener(startbtclick);
		// Runs on every onCreate, so the notice appears again whenever the activity is recreated.
		dialog();
		//update
		UmengUpdateAgent.update(this);
	}

	private AdapterView.OnItemSelectedListener sexinputslct = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Stores the displayed array string itself, so the text drawn on the certificate is
			// exactly the sexvalue entry.
			sexval = parent.getItemAtPosition(position).toString();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private AdapterView.OnItemSelectedListener txselectslct = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Setting the preview matters beyond display, because the generate click reads the
			// portrait back from preview's drawable rather than from tximg.
			if (position == 0) {
				tximg = R.drawable.sbtx;
				preimgv.setImageResource(tximg);
			} else if (position == 1) {
				tximg = R.drawable.sltx;
				preimgv.setImageResource(tximg);
			} else if (position == 2) {
				tximg = R.drawable.dstx;
				preimgv.setImageResource(tximg);
			} else if (position == 3) {
				tximg = R.drawable.gfstx;
				preimgv.setImageResource(tximg);
			} else if (position == 4) {
				tximg = R.drawable.ehtx;
				preimgv.setImageResource(tximg);
			} else {
				// 其他选项：从图库选择图片
				Intent i = new Intent(Action.ACTION_PICK);
				// Any position from 5 up opens the picker with request code 100. onActivityResult
				// handles that result and places the picked image in the preview.
				startActivityForResult(i, 100);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private AdapterView.OnItemSelectedListener zjselectslct = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Position follows the zjtype array order. An index past 18 falls back to the first
			// template.
			switch (position) {
			case 0:
				zjimg = R.drawable.dsz;
				break;
			case 1:
				zjimg = R.drawable.slz;
				break;
			case 2:
				zjimg = R.drawable.mnz;
				break;
			case 3:
				zjimg = R.drawable.sgz;
				break;
			case 4:
				zjimg = R.drawable.cnz;
				break;
			case 5:
				zjimg = R.drawable.cnmmz;
				break;
			case 6:
				zjimg = R.drawable.znz;
				break;
			case 7:
				zjimg = R.drawable.tzz;
				break;
			case 8:
				zjimg = R.drawable.hcz;
				break;
			case 9:
				zjimg = R.drawable.ehz;
				break;
			case 10:
				zjimg = R.drawable.klz;
				break;
			case 11:
				zjimg = R.drawable.ryz;
				break;
			case 12:
				zjimg = R.drawable.tcz;
				break;
			case 13:
				zjimg = R.drawable.ggz;
				break;
			case 14:
				zjimg = R.drawable.zz;
				break;
			case 15:
				zjimg = R.drawable.nrz;
				break;
			case 16:
				zjimg = R.drawable.fedz;
				break;
			case 17:
				zjimg = R.drawable.hrz;
				break;
			case 18:
				zjimg = R.drawable.sbz;
				break;

			default:
				zjimg = R.drawable.dsz;
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private View.OnClickListener startbtclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Time.month is zero-based, so a value of 2 becomes 3 in the date text drawn on the
			// certificate.
			Time t = new Time();
			t.setToNow();
			int year = t.year;
			int month = t.month + 1;
			int date = t.monthDay;
			String datastr = year + "年" + month + "月" + date + "号";
			
			// Trimming treats a whitespace-only name as empty. The stored nameval is the untrimmed
			// text.
			if (nameinput.getText() == null
					|| nameinput.getText().toString().trim().equals("")) {
				Toast.makeText(EGZJMainActivity.this,
						getResources().getString(R.string.nameempty),
						Toast.LENGTH_SHORT).show();
			} else {
				// 输入名字不为空的情况
				nameval = nameinput.getText().toString();
				// Age is checked only after the name passes, so at most one toast appears per
				// click.
				if (ageinput.getText() == null
						|| ageinput.getText().toString().trim().equals("")) {
					Toast.makeText(EGZJMainActivity.this,
							getResources().getString(R.string.ageempty),
							Toast.LENGTH_SHORT).show();
				} else {
					// The age is kept as raw text and never parsed; whatever non-blank text was
					// typed is drawn.
					ageval = ageinput.getText().toString();
					// 输入年龄不为空时运行
					// 获取ImageView上的图像
					sbtx = ((BitmapDrawable) preimgv.getDrawable()).getBitmap();

					// Each drawTextToBitmap call takes the previous result, so layers stack in
					// order: name, age, sex, date, then the portrait at (170, 225). Later layers
					// cover earlier ones where they overlap.
					Bitmap sbbm = mdrawbitmap
							.drawTextToBitmap(mdrawbitmap.getBitmap(zjimg),
									nameval, sbz_name_x, sbz_name_y,
									sbz_name_size);
					sbbm = mdrawbitmap.drawTextToBitmap(sbbm, ageval,
							sbz_age_x, sbz_age_y, sbz_name_size);
					sbbm = mdrawbitmap.drawTextToBitmap(sbbm, sexval,
							sbz_sex_x, sbz_sex_y, sbz_name_size);
					sbbm = mdrawbitmap.drawTextToBitmap(sbbm, datastr,
							sbz_date_x, sbz_date_y, sbz_name_size - 5);
					sbbm = mdrawbitmap.drawimgtoBitmap(sbbm, sbtx, sbz_tx_x,
							sbz_tx_y);
					// The final bitmap is always 720x1000, whatever the template's own size.
					sbbm = mdrawbitmap.Bitmapchangesize(sbbm, 720, 1000);
					mdrawbitmap.saveMyBitmap(sbbm, nameval +".jpg");
					Intent intent = new Intent();// 跳转至显示页面
					intent.setClass(EGZJMainActivity.this, Disppic.class);
					// The extra must equal the file name passed to saveMyBitmap at the line above,
					// because Disppic receives only the name.
					intent.putExtra("dispbitmap", nameval + ".jpg");
					startActivity(intent);
				}
			}
		}
	};

	/**
	 * Imageloader初始化
	 */
	private void initImageLoader() {
		// RGB_565 drops alpha and uses 2 bytes per pixel, half of ARGB_8888. EXACTLY_STRETCHED
		// lets images scale up to the target size as well as down.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// A WeakMemoryCache holds cached bitmaps through weak references, so the collector can
		// reclaim them under memory pressure.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				this).defaultDisplayImageOptions(defaultOptions).memoryCache(
				new WeakMemoryCache());

		ImageLoaderConfiguration config = builder.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * get path from onActivityResult() from CUSTOM image select
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String single_path = "";

		// Only a successful result of the picker request issued by txselectslct is handled. A
		// cancelled pick leaves the preview unchanged.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			single_path = data.getStringExtra("single_path");
			// The picked image is scaled to 454x592 before it is shown. Because the generator
			// reads the portrait from the preview, this becomes the portrait size drawn onto the
			// certificate.
			preimgv.setImageBitmap(mdrawbitmap.Bitmapchangesize(mdrawbitmap
					.getDiskBitmap(single_path), 454, 592));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics agent can time each visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 删除生成的图片
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes the same ".jpg" suffix that the generate step appends to saved file names.
		mdrawbitmap.deleteimg(".jpg");
	}

	/**
	 * 弹出提示窗口
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.messgage));
		builder.setTitle(getResources().getString(R.string.titlenotice));
		// The positive button carries the reject label and finishes the activity, so declining the
		// notice closes the screen.
		builder.setPositiveButton(
				getResources().getString(R.string.reject),
				 new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int which) {
			 	dialog.dismiss();
			 	finish(); } });
		// The negative button carries the accept label and only dismisses the dialog, leaving the
		// form usable.
		builder.setNegativeButton(
				 getResources().getString(R.string.accept),
				 new DialogInterface.OnClickListener() {
			 @Override
		 		public void onClick(DialogInterface dialog, int which) {
			 		dialog.dismiss(); } });
		builder.create().show();
	}

}
