/*
 * Shown after an upload, offering two exits: one opens TakePhotoActivity for another photo and
 * closes this screen, the other closes it and asks GKWrongquestionDataFactory's refresh listener
 * to reload. Back presses are swallowed, so these two buttons are the only way to leave.
 */
package com.nordeza.gkwrongsdk.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.nordeza.gkwrongsdk.GKWrongquestionDataFactory
import com.nordeza.gkwrongsdk.R
import com.nordeza.gkwrongsdk.ui.tackcamera.TakePhotoActivity

class UploadSuccessActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_success)

        findViewById<TextView>(R.id.jixu_paisuo).setOnClickListener {
            intent = Intent(this@UploadSuccessActivity,TakePhotoActivity::class.java)
            startActivity(intent)
            finish()
        }

        findViewById<TextView>(R.id.jieshu_upload).setOnClickListener {
            finish()
            // The refresh goes out after finish so the screen beneath can reload the newly
            // uploaded question.
            GKWrongquestionDataFactory.getInstance().notifyGKWrongquestionRefreshListener()
        }
    }

    override fun onBackPressed() {}
}
