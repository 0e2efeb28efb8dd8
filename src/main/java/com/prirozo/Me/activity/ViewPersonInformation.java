/*
 * Shows the signed-in user's profile (nickname, phone, login type, membership days, registration
 * time and avatar) and lets the user rename, change the avatar, bind a phone or log out. Every
 * server call goes through HttpService with userInfoCallback, and the request code picks the
 * branch: 1 loads the profile, 2 confirms a nickname change and 4 confirms an avatar upload.
 * Changing the avatar runs from the picker result (code 1) to cropImage, then to the crop result
 * (code 3), which encodes the cropped file and uploads it. regType and phoneChangeCount, filled by
 * the load, and packageType, read in initView, decide what the phone row allows.
 */
package com.prirozo.Me.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.dialog.DialogHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.Base64;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.MeMainItem;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.activity.MainActivity;
import com.prirozo.riddles.R;

import app.common.util.NameFormatter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看个人资料页<br/>
 * 包括查看及修改资料
 */
public class ViewPersonInformation extends BaseActivity implements
		TopBarView.OnClickListener {
	/**
	 * Rows of the profile list; their right-hand text is filled from the load reply, and nameItem
	 * and phoneItem also take clicks.
	 */
	private MeMainItem nameItem, phoneItem, daysItem, gradeItem,
			firstTimeItem;
	private ImageView photoView;
	private TextView submitButton;

	private RelativeLayout mainLayout;
	/**
	 * nickname holds the decoded name from the last load; newNickname keeps the value sent by
	 * updateNickname, so the code 2 reply can show and store it without reading it from the
	 * response.
	 */
	String nickname = "", newNickname = "";
	/**
	 * Read from the "package" preference in initView, default 1; values of 6 or more allow binding
	 * or changing the phone, and exactly 6 shows "永久有效" instead of a day count.
	 */
	int packageType = 0;// 用户套餐类型
	String regType = "";
	private TopBarView topBar;

	/**
	 * Number of phone binds or changes so far, taken from "cmondify"; at 2 or more the phone row
	 * shows the limit dialog instead of opening the binding screen.
	 */
	int phoneChangeCount = 0;

	/**
	 * One reply handler serves request codes 1, 2 and 4; any other code reaches default and does
	 * nothing.
	 */
	private EntityCallbackHandler userInfoCallback = new EntityCallbackHandler() {

		@Override
		public void onFail(int requestCode, String errorMsg) {
			// Every failed request, whatever its code, gets the same generic loading-error toast.
			MyToastDefine.makeText(ViewPersonInformation.this,
					getString(R.string.loading_exception), Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onSuccess(int requestCode, String returnString) {
			try {
				JSONObject jsonObject = new JSONObject(returnString);
				// A nickname or avatar change that the server refuses (status other than 1) is
				// reported and nothing is stored.
				int status = 1;
				if (jsonObject.has("status")) {
					status = jsonObject.getInt("status");
				}
				String time, loginname, url, bindingphone;

				switch (requestCode) {
				case 1:
					nickname = jsonObject.getString("nickname");
					loginname = jsonObject.getString("loginname");
					time = jsonObject.getString("createdt");
					url = jsonObject.getString("imgurl");
					bindingphone = jsonObject.getString("bindingphone");
					/*页面初始化变量：
					 * phoneChangeCount 手机号设置更换次数
					 * regType 1为QQ用户 3为微信用户 其他为手机用户
					 * */
					phoneChangeCount = jsonObject.getInt("cmondify");

					regType = jsonObject.getString("regtype");//1为QQ用户 3为微信用户 其他为手机用户

					// Any exception from the image load or the caching is swallowed here, so the
					// text rows below are still filled.
					try {
						ImageLoader.getInstance().displayImage(url, photoView);
						SharedPreferencesUtil.putString(
								ViewPersonInformation.this, "UserImage", url);
					} catch (Exception e) {
					}
					topBar.toggleRightView();
					nickname = NameFormatter.decode(nickname);
					nameItem.setRightText(nickname);
					// For regType "1" and "3" the phone row shows the bound phone or a not-bound
					// notice; for any other type an empty bindingphone falls back to the decoded
					// login name.
					if (regType.equals("1")) {
						gradeItem.setRightText("QQ登录");
						if (bindingphone.equals("")) {
							phoneItem.setRightText("未绑定手机号");
						} else {
							phoneItem.setRightText(NameFormatter
									.decode(bindingphone));
						}
					}else if(regType.equals("3")){
						gradeItem.setRightText("微信登录");
						if (bindingphone.equals("")) {
							phoneItem.setRightText("未绑定手机号");
						} else {
							phoneItem.setRightText(NameFormatter
									.decode(bindingphone));
						}
						
					} else {
						if (bindingphone.equals("")) {
							phoneItem.setRightText(NameFormatter
									.decode(loginname));
						}else{
							phoneItem.setRightText(NameFormatter
									.decode(bindingphone));
						}
						gradeItem.setRightText("手机登录");						
					}
					firstTimeItem.setRightText(time);
					// A stored "diff" of 1 or less shows "会员已过期" when packageType is above 1 and
					// "注册用户" otherwise; above 1, type 6 shows "永久有效" and other types show the day
					// count, e.g. diff 30 with type 3 gives "30天".
					if (SharedPreferencesUtil.getInt(ViewPersonInformation.this,
							"diff") <= 1) {
						if (packageType > 1) {
							daysItem.setRightText("会员已过期");
						} else {
							daysItem.setRightText("注册用户");
						}
					}
					else {
						if(packageType==6){
							daysItem.setRightText("永久有效");	
						}else{
							daysItem.setRightText(String.valueOf(SharedPreferencesUtil
									.getInt(ViewPersonInformation.this, "diff"))+"天");
						}
					}
					break;
				case 2:
					if (status != 1) {
						MyToastDefine.makeText(ViewPersonInformation.this, "修改失败",
								Toast.LENGTH_LONG).show();
						break;
					}
					MyToastDefine.makeText(ViewPersonInformation.this, "修改成功",
							Toast.LENGTH_LONG).show();
					SharedPreferencesUtil.putString(ViewPersonInformation.this,
							"NickName", newNickname);
					nameItem.setRightText(newNickname);
					break;

				case 4:
					if (status != 1) {
						MyToastDefine.makeText(ViewPersonInformation.this,
								"修改个人图像失败！", Toast.LENGTH_LONG).show();
						break;
					}
					MyToastDefine.makeText(ViewPersonInformation.this,
							"修改个人图像成功！", Toast.LENGTH_LONG).show();
					// The new URL is cached first and then read back from preferences for display,
					// so the view and the stored "UserImage" match.
					SharedPreferencesUtil.putString(ViewPersonInformation.this,
							"UserImage", jsonObject.getString("imgurl"));
					ImageLoader.getInstance().displayImage(SharedPreferencesUtil.getString(ViewPersonInformation.this,"UserImage"), photoView);
					break;

				default:
					break;
				}
			} catch (JSONException e) {
				// Malformed JSON or a missing key in any case ends here; rows and fields set
				// before the failing key keep their new values.
				MyToastDefine.makeText(ViewPersonInformation.this,
						getString(R.string.loading_exception), Toast.LENGTH_SHORT)
						.show();
			}
		}

	};

	/**
	 * The profile is fetched again each time the page comes to the front, e.g. after
	 * MyAcountBindingPhone finishes; at first start initView has already sent one load as well.
	 */
	@Override
	protected void onResume() {
		super.onResume();
			loadUserInfo();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_person_information);
		initView();
	}

	/**
	 * Must run after setContentView, since every lookup uses the inflated layout; it ends by
	 * sending the first profile load.
	 */
	private void initView() {
		topBar=(TopBarView) findViewById(R.id.top_title);
		topBar.setClickListener(this);
		topBar.toggleCenterView("个人资料");
		
		nameItem = (MeMainItem) findViewById(R.id.mmName);
		nameItem.setRightImgVisibile(true);

		photoView = (ImageView) findViewById(R.id.ivPhoto);

		phoneItem = (MeMainItem) findViewById(R.id.mmPhone);
		phoneItem.setRightImgVisibile(true);
		daysItem = (MeMainItem) findViewById(R.id.mmNumberDays);
		daysItem.setRightImgVisibile(false);
		gradeItem = (MeMainItem) findViewById(R.id.mmNumberGrade);
		gradeItem.setRightImgVisibile(false);
		firstTimeItem = (MeMainItem) findViewById(R.id.mmFirstTime);
		mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		firstTimeItem.setRightImgVisibile(false);
		submitButton = (TextView) findViewById(R.id.tvSubmit);
		packageType = SharedPreferencesUtil
				.getInt(ViewPersonInformation.this, "package", 1);
		// After confirmation, logout wipes the shared preferences, starts MainActivity with
		// islogin 0 and closes this page.
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DialogHelper.showMessageDialog(ViewPersonInformation.this,
						"退出登录，会清除相关数据（不包括：学习内容、日记、执业题库  包括：看图识中药、趣味类）。",
						new DialogHelper.OkCallback() {
							@Override
							public void okMethod() {
								SharedPreferencesUtil
										.deleteSharedPre(ViewPersonInformation.this);
								Intent intent = new Intent(
										ViewPersonInformation.this,
										MainActivity.class);
								intent.putExtra("islogin", 0);
								startActivity(intent);
								finish();
							}
						});
			}
		});
		phoneItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// There are two gates, a packageType of 6 or above and then fewer than 2 earlier
				// changes; e.g. type 6 with cmondify 2 gets the limit dialog. regType is passed on
				// so the binding screen gets the login kind.
				if (packageType >= 6) {// 永久用户才有权限绑定或更换手机号

					if (phoneChangeCount < 2) {
						Intent intent = new Intent(ViewPersonInformation.this,
								MyAcountBindingPhone.class);
						intent.putExtra("regtype", regType);
						startActivity(intent);
					}else{
						DialogHelper.showTitledConfirmDialog(
								ViewPersonInformation.this,
								"只有2次绑定或更改手机号，您已经修改了2次!", "提示",
								"确定", new DialogHelper.OkCallback() {

									@Override
									public void okMethod() {
									}
								});
					}
				} else {
					DialogHelper.showTitledConfirmDialog(
							ViewPersonInformation.this,
							"抱歉，绑定或更改手机号限永久会员使用!", "提示",
							"确定", new DialogHelper.OkCallback() {

								@Override
								public void okMethod() {
								}
							});
				}
			}
		});
		nameItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The edit dialog opens prefilled with the shown name; confirming stores the input
				// in newNickname before sending it, and the code 2 reply relies on that.
				DialogHelper.showEditDialog(ViewPersonInformation.this,
						"修改昵称", nameItem.getRightText(),
						new DialogHelper.InputCallback() {

							@Override
							public void okMethod(String inputString) {
								newNickname = inputString;
								updateNickname(newNickname);
							}
						});
			}
		});
		// Tapping the avatar area opens the system image picker; its result returns to
		// onActivityResult with request code 1.
		mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, 1);
			}
		});

		loadUserInfo();
	}

	/**
	 * Sends request code 1 for the user stored as "loginname"; when offline only a toast is shown
	 * and the rows keep their current text.
	 */
	private void loadUserInfo() {
		if (PublicUtil.isNetworkConnected(this)) {
			HttpService
					.getUserInfo(
							this,
							1,
							userInfoCallback,
							SharedPreferencesUtil.getString(this, "loginname"));
		} else {
			MyToastDefine.makeText(ViewPersonInformation.this,
					getString(R.string.loading_exception), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Sends request code 2 with both the NameFormatter-encoded name and the raw name.
	 */
	public void updateNickname(String newName) {
		if (PublicUtil.isNetworkConnected(this)) {
			HttpService.updateUserInfo(this, 2, userInfoCallback,
					SharedPreferencesUtil.getString(this, "loginname"),
					NameFormatter.encode(newName), newName);
		} else {
			MyToastDefine.makeText(ViewPersonInformation.this,
					getString(R.string.loading_exception), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Compresses the whole bitmap losslessly to PNG; Android ignores the quality value 100 for
	 * PNG.
	 */
	public byte[] bitmapToPngBytes(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();
		return byteArray;
	}
	
	/**
	 * Cropped by the request code 2 branch; it is deleted after an avatar upload when it is set.
	 */
	File tempFile;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Request code 1 is a picker result, 2 crops tempFile and 3 is the finished crop that
			// gets uploaded; any exception from these branches is swallowed by the outer catch.
			switch (requestCode) {
			case 1:
				if (data != null) {
					Uri uri = data.getData();

					cropImage(uri);
				}
				break;
			case 2:
				cropImage(PublicUtil.getUriFromFile(this, tempFile));
				break;
			case 3:
				try {
					// The cropper wrote its output to cropFile through EXTRA_OUTPUT, so the image
					// is read from that file and not from the returned intent.
					Uri uri =  Uri.parse("file:///"
							+ cropFile.getPath());
					Bitmap bm = BitmapFactory.decodeStream(getContentResolver()
							.openInputStream(uri));
					photoView.setImageBitmap(bm);

					byte[] img;
					try {
						img = bitmapToPngBytes(((BitmapDrawable) photoView.getDrawable())
								.getBitmap());
					} catch (Exception e) {
						// 当前图像不可用时上传默认头像
						img = bitmapToPngBytes(BitmapFactory.decodeResource(
								getResources(), R.drawable.mpn));
					}
					// The PNG bytes are sent as a Base64 string under request code 4; on success
					// the reply's "imgurl" replaces the cached avatar.
					String base64Img = Base64.encodeBase64String(img);
					HttpService.getUserMondifyImg(this, 4, userInfoCallback,
							SharedPreferencesUtil.getString(this, "loginname"),
							base64Img);
					if (tempFile != null) {
						tempFile.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}

		} catch (Exception e) {
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private File cropFile;

	/**
	 * Asks the system crop activity for a square 100 by 100 crop, written to a new timestamped
	 * file under DCIM/Camera on external storage; the result arrives as request code 3, which
	 * reads the file through cropFile.
	 */
	private void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);// 设置裁剪图片大小
		intent.putExtra("outputY", 100);
		File path = new File(Environment.getExternalStorageDirectory()
				+ "/DCIM/Camera/");
		cropFile = new File(path, createPhotoName());
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.parse("file:///" + cropFile.getPath()));
		intent.putExtra("outputFormat", "JPEG");// 返回格式JPEG
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivityForResult(intent, 3);
	}

	/**
	 * The name is a literal IMG prefix, the current local date and time to the second, and ".jpg",
	 * so two crops within one second get the same file name.
	 */
	@SuppressLint("SimpleDateFormat")
	private String createPhotoName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	public void onLeftBtnClick(View view) {
		finish();
	}

	@Override
	public void onRightBtnClick(View view) {
		
	}

}
