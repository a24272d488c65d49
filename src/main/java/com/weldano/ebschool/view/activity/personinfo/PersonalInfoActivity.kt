/*
 * Shows and edits the signed-in user's profile: masked phone, nickname, signature, verified name
 * with role, and avatar. bindView fills the views from UserUtil and builds the nickname
 * EditDialog, the signature dialog and the bottom avatar sheet. onResume asks the presenter for
 * the user record and the default-avatar list, and the presenter answers through the
 * PersonalInfoContract.View callbacks below. A new avatar comes from the camera or gallery, which
 * is cropped by ClipImageActivity, or from a tapped default avatar, which is downloaded on a
 * worker thread into bitmapDefult. Both paths end in upload, which sends the image as a PNG Base64
 * string, and getUpdataAvatarData then refetches the user record to redraw head_iv.
 */
package com.weldano.ebschool.view.activity.personinfo

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.alipay.mobile.common.rpc.RpcException
import com.weldano.ebschool.R
import com.weldano.ebschool.adapter.DefaultAvatarAdapter
import com.weldano.ebschool.application.ConnData
import com.weldano.ebschool.base.BaseActivity
import com.weldano.ebschool.base.BaseRsp
import com.weldano.ebschool.base.onclick.setVisible
import com.weldano.ebschool.hehe.UriUtils
import com.weldano.ebschool.response.DefaultAvatarRsp
import com.weldano.ebschool.response.LoginRsp
import com.weldano.ebschool.response.UserUtil
import com.weldano.ebschool.tools.photo.clipImage.ClipImageActivity
import com.weldano.ebschool.utils.DialogUtil
import com.weldano.ebschool.utils.UiUtils
import com.weldano.ebschool.utils.Utils
import com.weldano.ebschool.utils.imageLoader.CommonImageLoader
import com.weldano.ebschool.utils.permissions.Permission
import com.weldano.ebschool.utils.permissions.RxPermissions
import com.weldano.ebschool.utils.view.EditDialog

import io.reactivex.functions.Consumer

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

class PersonalInfoActivity : BaseActivity<PersonalInfoPresenter>() , PersonalInfoContract.View{

    /**
     * Set to this activity in bindView; checkPermission casts it to FragmentActivity for the
     * gallery request, so it must be assigned before any click reaches that path.
     */
    private var context: Context? = null
    private lateinit var bottomDialog: Dialog
    private var signatureDialog: Dialog? = null
    private lateinit var rxPermissions: RxPermissions
    private lateinit var defaultAvatarAdapter: DefaultAvatarAdapter
    private lateinit var editDialog:EditDialog
    /**
     * Holds the default avatar URLs; getDefaultAvatarData replaces the reference rather than
     * filling it.
     */
    private var listDefaultIage:MutableList<String> = ArrayList()
    /**
     * Created on first access, passing this activity for both constructor arguments.
     */
    private val presenter:PersonalInfoPresenter by lazy{
        PersonalInfoPresenter(this,this)
    }
    /**
     * URL of the most recently tapped default avatar.
     */
    private var defauleImage: String = ""
    private var phonenum:String? = ""
    /**
     * Keeps the nickname sent to the server so getUpdataNickNameData can show it when the reply
     * arrives, because that reply supplies only a message.
     */
    private var nickNameData : String = ""

    companion object {
        /**
         * Evaluated once when the companion object initializes, so every camera shot in the same
         * process writes the same file name under filesDir; onActivityResult rebuilds that path
         * from filesDir and this name to hand to the cropper.
         */
        val TMP_PATH:String = "ebschool_temp" + System.currentTimeMillis() + ".jpg"
    }

    override fun initData() {
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_personal_info
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        var titleName = findViewById<TextView>(R.id.title_name)
        titleName.setText("个人信息")
        rxPermissions = RxPermissions(this)
        context = this

        // Profile fields are copied only for a signed-in user; otherwise the views keep their
        // layout defaults.
        if (Utils.isLogin(this)) {
            phonenum = UserUtil.getPhone()
            if(!TextUtils.isEmpty(phonenum)){
                // Masking and display happen only for numbers longer than 6 characters; an
                // 11-digit number goes through Utils.phoneChange, while a shorter one leaves
                // mobile_tv untouched.
                if(phonenum!!.length>6){
                    phonenum = Utils.phoneChange(phonenum)
                    val mobileView = findViewById<TextView>(R.id.mobile_tv)
                    mobileView.text = phonenum
                }
            }

            val nickNameView = findViewById<TextView>(R.id.nick_name_tv)
           nickNameView.text = UserUtil.getUser().nickName

            val signView = findViewById<TextView>(R.id.singn_tv)
            signView.text = UserUtil.getUser().personSignature

            // authStatus "1" hides the name and role row; any other value shows authName, and
            // roleId "1" picks the teacher label, while any other roleId picks the student label.
            if (UserUtil.getUser().authStatus.equals("1")) {
                val roleLayout = findViewById<LinearLayout>(R.id.role_show_ll)
                roleLayout.setVisible(false)
            } else {
                val roleLayout = findViewById<LinearLayout>(R.id.role_show_ll)
                roleLayout.setVisible(true)
                val nameView = findViewById<TextView>(R.id.per_name_tv)
                nameView.text = UserUtil.getUser().authName
                if (UserUtil.getUser().roleId.equals("1")) {
                    val roleView = findViewById<TextView>(R.id.per_role_tv)
                    roleView.text = "老师"
                } else {
                    val roleView = findViewById<TextView>(R.id.per_role_tv)
                    roleView.text = "学生"
                }
            }
        }
        editDialog = EditDialog(this)
        // The typed value is stored before sending, and the nickname view changes only once the
        // server reply reaches getUpdataNickNameData.
        editDialog.setEditConfirmLinstener(object : EditDialog.ConfirmLinstener {
            override fun onConfirm(value:String){
                nickNameData = value
                presenter.sendUpdataNickNameData(value)
            }
        })
        // initBottomDialog first assigns the lateinit defaultAvatarAdapter, so
        // getDefaultAvatarData cannot run safely before this call.
        initBottomDialog()
        initSignatureDialog()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, including coming back from the camera, gallery
        // or cropper, so the header avatar and default list are refetched each time.
        presenter.getUserMessageData()
        presenter.getDefaultAvatar()
    }

    override fun setContent(content: String) {
        DialogUtil.showAlertDialog(this, content)
    }

    override fun setFail(errorMsg: String?) {
        DialogUtil.showAlertDialog(this,errorMsg)
    }
    override fun getUpdataNickNameData(code: BaseRsp<*>) {

        // Shows the locally kept value, not anything read from the reply; UserUtil's cached user
        // is not updated here.
        var nickNameView = findViewById<TextView>(R.id.nick_name_tv)
        nickNameView.text = nickNameData
        Log.e("abc返回日志=====",nickNameData)
        UiUtils.showToast(this,code.message)
    }

    override fun getUpdataPersonSignatureData(code: BaseRsp<*>) {
        UiUtils.showToast(this,code.message)
    }

    override fun getUpdataAvatarData(code: BaseRsp<*>) {
        // Closes the avatar sheet, then refetches the user so getUserMessage redraws head_iv from
        // the server's avatar URL.
        bottomDialog.dismiss()
        UiUtils.showToast(this,code.message)
        presenter.getUserMessageData()
    }

    override fun getDefaultAvatarData(data: DefaultAvatarRsp) {
        listDefaultIage.clear()
        // The cast expects data.data to be a list of strings, and the adapter receives this same
        // list instance.
        listDefaultIage = data.data as MutableList<String>
        defaultAvatarAdapter.setData(listDefaultIage)
    }

    override fun getUserMessage(data: LoginRsp) {
        // Only the first record is read; its avatar URL is saved through UserUtil as the local
        // default and drawn into head_iv with corner radius 10.
        var avatarUser =   data.data[0]

        UserUtil.setLocalDefualtAvatar(avatarUser.getUserInfo().avatar)
        CommonImageLoader.getInstance().displayImageRadius(data.data[0].getUserInfo().avatar,findViewById<ImageView>(R.id.head_iv),10)
    }


    override fun showNoNet(t: RpcException) {
        UiUtils.showToast(this, getString(R.string.work_no))
    }

    /**
     * The annotation routes clicks on these four view ids to this handler.
     */
    @OnClick(R.id.back_rl, R.id.click_head, R.id.name_layout, R.id.singn_layout)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.back_rl -> finish()
            //头像点击
            R.id.click_head -> bottomDialog.show()

            //昵称点击
            R.id.name_layout ->{
                editDialog.title = "修改昵称"
                // The edit field is prefilled with the cached nickname, or left blank when there
                // is no user or the nickname is null or empty.
                if(UserUtil.getUser() != null){
                    var uname: String? = UserUtil.getUser()!!.nickName
                    if(!uname.isNullOrEmpty()){
                        editDialog.setText_default(uname)
                    }else{
                        editDialog.setText_default("")
                    }
                }else{
                    editDialog.setText_default("")
                }
                editDialog.show()
            }
            //个性签名点击
            R.id.singn_layout -> signatureDialog!!.show()
        }
    }

    /**
     * The dialog is built once and its field is prefilled only here from the cached user; because
     * cancel just closes it, reopening shows whatever text was last left in the field.
     */
    fun initSignatureDialog(){
        signatureDialog = Dialog(this,R.style.myDialog)
        signatureDialog!!.setContentView(R.layout.dialog_signature)
        var signature = ""
        val signatureEt = signatureDialog!!.window!!.decorView.findViewById<EditText>(R.id.signature_et)
        val cancel = signatureDialog!!.window!!.decorView.findViewById<TextView>(R.id.cancel)
        var singString = ""
        if(UserUtil.getUser().personSignature != null){
            singString = UserUtil.getUser().personSignature.toString()  //个性签名都可以为空字符串
        }
        signatureEt.setText(singString)
        cancel.setOnClickListener{
            signatureDialog!!.cancel()
        }
        val confirm = signatureDialog!!.window!!.decorView.findViewById<TextView>(R.id.confirm)
        // Confirm writes the new signature to singn_tv at once, before the server replies, unlike
        // the nickname path; getUpdataPersonSignatureData only shows a toast.
        confirm.setOnClickListener{
            signature = signatureEt.text.toString()
            var view = findViewById<TextView>(R.id.singn_tv)
            view.text = signature
            presenter.sendUpdataPersonSignatureData(signature)
            signatureDialog!!.cancel()
        }
        // Taps outside do not close it; only the cancel or confirm buttons do.
        signatureDialog!!.setCanceledOnTouchOutside(false)
    }


    /**
     * 初始化底部弹出框
     */
    fun initBottomDialog(){
        val view = View.inflate(this,R.layout.dialog_bottom_camera,null)
        bottomDialog = UiUtils.initBottomDialog(this, view)
        val camera = view.findViewById<TextView>(R.id.camera)
        val photo= view.findViewById<TextView>(R.id.photo)
        val cancel = view.findViewById<TextView>(R.id.cancel)
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerview)
        defaultAvatarAdapter = DefaultAvatarAdapter(this)
        // Default avatars scroll in a single horizontal row.
        val gridLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.setLayoutManager(gridLayoutManager)
        recyclerView.setAdapter(defaultAvatarAdapter)
        defaultAvatarAdapter.setOnItemListener(object:DefaultAvatarAdapter.OnItemListener{
            // A tapped default avatar skips cropping: it is downloaded and uploaded directly.
            override fun onItemClick(imgUrl: String) {
                defauleImage = imgUrl

                urlToBitMap(imgUrl)

            }
        })
        camera.setOnClickListener {
            checkPermission(ConnData.CAMARE_CODE)
        }
        photo.setOnClickListener {
            checkPermission(ConnData.PHOTO_CODE)
        }
        cancel.setOnClickListener {
            bottomDialog.cancel()
        }
    }

    /**
     * 权限申请，使用rxPermission框架实现
     */
    private fun checkPermission(requestCode: Int) {
        if (requestCode == ConnData.CAMARE_CODE) {//调用系统相机
            // For each emitted Permission, a grant makes the camera write its full-size photo to
            // TMP_PATH under filesDir; a denial with no rationale to show opens an alert pointing
            // the user to settings.
            rxPermissions.requestEachCombined(Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(object: Consumer<Permission> {
                        override fun  accept(permission : Permission) {
                            if (permission.granted) {
                                val file = File(filesDir,  TMP_PATH)
                                // The authority string has to match a FileProvider declared in the
                                // manifest, or getUriForFile throws.
                                val uri = FileProvider.getUriForFile(this@PersonalInfoActivity,  "com.weldano.ebschool.fileprovider", file)
                                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                                startActivityForResult(intent,ConnData.CAMARE_CODE)
                            } else if (!permission.shouldShowRequestPermissionRationale) {
                                RxPermissions.showAlert(this@PersonalInfoActivity, "请您开启:相机权限和读写权限",ConnData.CAMARE_CODE);
                            }
                        }

                    })
        } else if (requestCode == ConnData.PHOTO_CODE) {
            RxPermissions(context as FragmentActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(object:Consumer<Int> {

                override fun accept(result : Int?) {
                    // Result 1 opens the gallery and -1 shows the settings alert; 0 does nothing.
                    when (result) {
                        0 -> {
                        }
                        //图库
                        1 -> {
                            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                            startActivityForResult( intent,ConnData.PHOTO_CODE )
                        }
                        -1 -> RxPermissions.showAlert(this@PersonalInfoActivity, "请您开启:读取权限", ConnData.PHOTO_CODE)
                    }
                }
            })
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The three request codes form a chain: CAMARE_CODE and PHOTO_CODE each start
        // ClipImageActivity with CROP_PICTURE, and the CROP_PICTURE result triggers the upload.
        // The camera branch ignores data because the photo went to EXTRA_OUTPUT.
        if (requestCode == ConnData.CAMARE_CODE) {
            if (resultCode == RESULT_OK) {
                // The trailing 1.0 is passed through unchanged to ClipImageActivity.
                ClipImageActivity.startActivity(this, "" + filesDir + "/" + TMP_PATH,ConnData.CROP_PICTURE, 1.0)
            }
        } else if (requestCode == ConnData.CROP_PICTURE) {
            if (data != null) {
                // The crop_image extra is appended to the filesDir string with no separator, so
                // the cropper's value must begin with a slash.
                val path = filesDir.toString() + data!!.getStringExtra("crop_image")
                CommonImageLoader.getInstance().displayImageRadius(path,findViewById<ImageView>(R.id.head_iv),10)
                upload(path,1)
                bottomDialog.dismiss()
            } else {
                Log.e("data","data为空")
            }
        } else if (requestCode == ConnData.PHOTO_CODE) {
            if (data!=null) {
                // Acts only when data is present; a cancelled pick returns no data and nothing
                // happens.
                val filePath = UriUtils.getFilePath(context, data.data!!);

                ClipImageActivity.startActivity(this, filePath, ConnData.CROP_PICTURE,1.0)
            }
        }
    }

    private var  bitmapDefult:Bitmap? = null
    /**
     * imgFlag 1 decodes the file at path; any other flag ignores path and encodes bitmapDefult,
     * which urlToBitMap must have set first.
     */
    fun upload(path:String,imgFlag:Int){

        var bitmapStrBase64:String = ""
        if(imgFlag == 1 ){
            val bitmap = BitmapFactory.decodeFile(path)
             bitmapStrBase64 = getBitmapStrBase64(bitmap)
        }else{
             bitmapStrBase64 = getBitmapStrBase64(bitmapDefult!!)

        }
        presenter.sendUpdataAvatarData(bitmapStrBase64)

    }

    private fun getBitmapStrBase64(bitmap: Bitmap): String {
        val bos = ByteArrayOutputStream()
        // 压缩图片
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)

        //编码后的图片
        val string64 = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)
        // Base64.DEFAULT inserts a line break every 76 characters; removing them makes the result
        // a single line.
        return string64.replace("\n", "")
    }


    /**
     * 根据url 得到bitmap图片
     * @param url
     */
    private fun urlToBitMap(url:String) {
        // The download runs on its own thread because Android does not allow network access on the
        // main thread.
        Thread(Runnable {
            var imageurl: URL?=null
            try {
                imageurl = URL(url);
            } catch ( e: MalformedURLException) {
                e.printStackTrace();
            }
            try {
                val conn = imageurl!!.openConnection() as HttpURLConnection
                conn.setDoInput(true);
                conn.connect();
                val input =  conn.inputStream
                bitmapDefult = BitmapFactory.decodeStream(input)
                // Flag 2 encodes the downloaded bitmap; the path argument is ignored for this
                // flag. The upload shows its loading dialog, so it runs on the main thread; this
                // thread then ends.
                runOnUiThread { upload("",2) }
                // The stream is closed after the upload is posted; that upload reads only
                // bitmapDefult, which decodeStream has already filled.
                input.close()
            } catch ( e: IOException) {
                e.printStackTrace();
            }
        }).start()
    }

}
