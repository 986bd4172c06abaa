/*
 * Base for screens. onCreate sets the layout from layoutId, then runs initView and initData, and
 * only after those sets up the shared title bar. Subclasses supply the three abstract steps and
 * may override initTitle. A tap on the bar's left text goes back through onClick.
 */
package com.zentera.trytry.framework

import android.app.Activity
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import com.zentera.trytry.R

abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var mContext: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(layoutId())
        initView()
        initData()


        findViewById<TextView>(R.id.tvTitleLeft)?.setOnClickListener(this)
        // A title of 0 means no string resource, so the title text keeps whatever the layout set.
        if(initTitle() != 0){
            findViewById<TextView>(R.id.tvTitle)?.text = getString(initTitle())
        }
        // With zero insets, custom views in the toolbar can reach both edges.
        findViewById<Toolbar>(R.id.toolBar)?.setContentInsetsAbsolute(0,0)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))
        // The bar shows only its own views, not the activity's label.
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    abstract fun layoutId(): Int
    abstract fun initView()
    abstract fun initData()
    open fun initTitle() : Int{
        return 0
    }
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvTitleLeft -> onBackPressed()
        }
    }
}
