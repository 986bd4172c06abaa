/*
 * Base for fragments built from one layout. onCreateView inflates layoutId, onViewCreated runs
 * initView, and onActivityCreated runs initData. Once the view exists, setUserVisibleHint calls
 * initDataLazy each time the fragment is marked visible, so subclasses can defer loading until
 * then.
 */
package com.zentera.trytry.framework

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.growingio.android.sdk.instrumentation.Instrumented
import com.lanbevan.common.utils.LogUtils

@Instrumented
abstract class BaseFragment : Fragment(), View.OnClickListener {

    /**
     * Stays false until onCreateView runs, so a visibility hint that arrives before the view
     * exists does not call initDataLazy.
     */
    var hasCreate = false
    lateinit var mContext: Activity
    lateinit var rootView: View
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.e("onCreate")
        mContext = activity!!
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so the container's layout params are not applied to the root
        // view.
        rootView = View.inflate(mContext, layoutId(), null)
        hasCreate = true
        return rootView
    }


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        initView()
        hasCreate = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        hasCreate = true
        initData()
    }

    open fun initDataLazy() {}

    abstract fun layoutId(): Int
    abstract fun initView()
    abstract fun initData()

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.e("$isVisibleToUser-------" + hasCreate)
        if (isVisibleToUser && hasCreate) {
            initDataLazy()
        }
    }


}
