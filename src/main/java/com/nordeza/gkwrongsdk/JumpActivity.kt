/*
 * Shows a MainFragment built with the argument "aaa" in fl_test; the !! throws if newInstance
 * returns null.
 */
package com.nordeza.gkwrongsdk

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.nordeza.gkwrongsdk.fragment.MainFragment

class JumpActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jump)

        supportFragmentManager.beginTransaction().replace(R.id.fl_test, MainFragment.newInstance("aaa")!!).commit()
    }
}
