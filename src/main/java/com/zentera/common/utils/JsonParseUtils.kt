/*
 * Reads an asset file as a JSON array and maps it to a list of ProvinceBean with Gson.
 */
package com.zentera.common.utils

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zentera.trytry.order.bean.ProvinceBean

import java.io.InputStreamReader

class JsonParseUtils {
    companion object {
        fun assetFile2ArrayObject(context: Context, fileName: String): ArrayList<ProvinceBean> {
            val open = InputStreamReader(context.resources.assets.open(fileName))
            // The anonymous TypeToken subclass keeps the ArrayList<ProvinceBean> element type,
            // which erasure would otherwise drop.
            val type = object: TypeToken<ArrayList<ProvinceBean>>() {}.type
            val addList = Gson().fromJson<ArrayList<ProvinceBean>>(open, type)
            open.close()
            return addList
        }
    }
}
