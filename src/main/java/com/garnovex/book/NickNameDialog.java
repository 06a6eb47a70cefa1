/*
 * Dialog for editing the nickname. onCreate inflates the layout, sets the title and attaches the
 * save and cancel listeners. Both listeners reach the owning UserAccountActivity through the
 * activity field.
 */
package com.garnovex.book;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.book.pay.UserAccountActivity;

  /**
   * 昵称对话框
   */
 public final class NickNameDialog extends Dialog{
   /**
    * Package-visible so that NickNameSaveListener can reach the activity's task service and
    * helpers.
    */
   final UserAccountActivity activity;
   public NickNameDialog(UserAccountActivity activity ,Context paramContext)
   {
     super(paramContext);
	 this.activity = activity;
   }

   /**
    * The buttons and fields are looked up after setContentView. The layout must therefore contain
    * these ids, or the listener setup fails.
    */
   protected final void onCreate(Bundle savedInstanceState){
     super.onCreate(savedInstanceState);
     setContentView(R.layout.nickname_dialog);
     // The title uses the password_title string resource.
     setTitle(this.activity.getResources().getString(R.string.password_title));
     Button localButton1 = (Button)findViewById(R.id.save_button);
     Button localButton2 = (Button)findViewById(R.id.cancel_button);
     EditText localEditText = (EditText)findViewById(R.id.password_edit);
     TextView localTextView = (TextView)findViewById(R.id.err_info_view);
     // 保存
     localButton1.setOnClickListener(new NickNameSaveListener(this, localEditText, localTextView));
     //取消
     localButton2.setOnClickListener(new NickNameCancelListener(this));
   }

   
 }
