/*
 * Edits a contact name, mobile number and address, then hands them back to the calling screen as a
 * result Intent. initData pre-fills the form from Intent extras and splits the stored address into
 * an area label and a street. The area is chosen in a bottom-sheet picker built by
 * initAddressDialog from an asset JSON file. The text watchers and the picker's confirm step both
 * call checkSubmitEnable, so the save button follows the form. On save, onClick joins area and
 * street with one space, the same form initData splits.
 */
package com.zentera.trytry.mine.activity

import android.app.Activity
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.lanbevan.common.utils.RegularUtils
import com.zentera.common.utils.JsonParseUtils
import com.zentera.common.view.TextAfterChangeWatch
import com.zentera.trytry.R
import com.zentera.trytry.framework.BaseActivity
import com.zentera.trytry.framework.RecyItemClickListener
import com.zentera.trytry.global.Constant
import com.zentera.trytry.mine.adapter.CityAdapter
import com.zentera.trytry.mine.adapter.CountryAdapter
import com.zentera.trytry.mine.adapter.ProvinceAdapter
import android.content.Intent

class EditAddressActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.mine_ac_edit_address
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvArea).setOnClickListener(this)
        findViewById<Button>(R.id.btnSave).setOnClickListener(this)
        // Each of the three edit fields re-runs checkSubmitEnable after every change; tvArea has
        // no watcher, so the picker's confirm handler calls it directly instead.
        findViewById<EditText>(R.id.etName).addTextChangedListener(object : TextAfterChangeWatch(){
            override fun afterTextChanged(s: Editable?) {
                checkSubmitEnable()
            }
        })
        findViewById<EditText>(R.id.etMobile).addTextChangedListener(object : TextAfterChangeWatch(){
            override fun afterTextChanged(s: Editable?) {
                checkSubmitEnable()
            }
        })
        findViewById<EditText>(R.id.etStreet).addTextChangedListener(object : TextAfterChangeWatch(){
            override fun afterTextChanged(s: Editable?) {
                checkSubmitEnable()
            }
        })
    }

    override fun initData() {
        val address = intent.getStringExtra(Constant.ADDRESS)
        // The form is pre-filled only when the ADDRESS extra is non-empty; otherwise every field
        // starts blank.
        if (!TextUtils.isEmpty(address)){
            findViewById<EditText>(R.id.etName).setText(intent.getStringExtra(Constant.NAME))
            findViewById<EditText>(R.id.etMobile).setText(intent.getStringExtra(Constant.MOBILE))
            // Address is stored as "province city county street"; the street keeps its own spaces
            val addList = address.split(" ", limit = 4)
            // The text must split on spaces into four parts. The first three are rejoined with
            // single spaces, the same format the area picker writes.
            findViewById<TextView>(R.id.tvArea).setText(addList[0] +" "+addList[1]+" "+addList[2])
            // Example: "A B C 12 Main St" yields area "A B C" and street "12 Main St", because the
            // limit of 4 leaves later spaces inside the last part.
            findViewById<EditText>(R.id.etStreet).setText(addList[3])
        }
    }

    override fun initTitle(): Int {
        return R.string.edit_address
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.tvArea -> {
                initAddressDialog()
            }
            // The name goes back under CONSIGNEE, while initData reads it from NAME; the address
            // goes back as area plus one space plus street.
            R.id.btnSave -> {
                val intent = Intent()
                intent.putExtra(Constant.ADDRESS,findViewById<TextView>(R.id.tvArea).text
                        .toString() + " " + findViewById<EditText>(R.id.etStreet).text)
                intent.putExtra(Constant.MOBILE,findViewById<EditText>(R.id.etMobile)
                        .text.toString())
                intent.putExtra(Constant.CONSIGNEE,findViewById<EditText>(R.id.etName)
                        .text.toString())
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        }
    }

    /**
     * The button is enabled only when the name and street are non-empty, an area has been chosen,
     * and the mobile text passes RegularUtils.phone.
     */
    fun checkSubmitEnable(){
        findViewById<Button>(R.id.btnSave).isEnabled = !TextUtils.isEmpty(findViewById<EditText>(R.id.etName).text)
                && !TextUtils.isEmpty(findViewById<EditText>(R.id.etStreet).text)
                && RegularUtils.phone(findViewById<EditText>(R.id.etMobile).text.toString())
                && !TextUtils.isEmpty(findViewById<TextView>(R.id.tvArea).text)
    }

    /**
     * Re-reads addr_3.json on every opening, then drives one RecyclerView that swaps between three
     * adapters, one per level; the header TextViews show the chosen names and work as tabs for
     * stepping back.
     */
    fun initAddressDialog(){
        val provinceList = JsonParseUtils.assetFile2ArrayObject(mContext,"addr_3.json")
        val bottomDialog = BottomSheetDialog(mContext)
        val  addressView = View.inflate(mContext,R.layout.dialog_address,null )
        val recyAddress = addressView.findViewById<RecyclerView>(R.id.recyAddress)
        val tvProvince = addressView.findViewById<TextView>(R.id.tvProvince)
        val tvCity = addressView.findViewById<TextView>(R.id.tvCity)
        val tvCountry = addressView.findViewById<TextView>(R.id.tvCountry)
        val tvAddressSelected = addressView.findViewById<TextView>(R.id.tvAddressSelected)
        recyAddress.layoutManager = LinearLayoutManager(mContext)
        val provinceAdapter = ProvinceAdapter()
        val cityAdapter = CityAdapter()
        val countryAdapter = CountryAdapter()
        provinceAdapter.data = provinceList
        // All three trackers start from provinceAdapter.selectPosition; each holds the previously
        // selected row of its level so that row can be redrawn without its highlight.
        var lastProvinceSelect = provinceAdapter.selectPosition
        var lastCitySelect = provinceAdapter.selectPosition
        var lastCountrySelect = provinceAdapter.selectPosition
        provinceAdapter.setOnItemListener(object : RecyItemClickListener{
            override fun itemClickListener(position: Int) {
                // Example: choosing row 2 after row 0 redraws rows 2 and 0, sets
                // lastProvinceSelect to 2, and loads province 2's subregions into the city list.
                provinceAdapter.selectPosition = position
                provinceAdapter.notifyItemChanged(position)
                provinceAdapter.notifyItemChanged(lastProvinceSelect)
                lastProvinceSelect = position
                tvProvince.text = provinceList[position].name
                cityAdapter.data = provinceList[position].subregions
                recyAddress.adapter = cityAdapter
                tvCity.visibility = View.VISIBLE
            }
        })
        cityAdapter.setOnItemListener(object : RecyItemClickListener{
            override fun itemClickListener(position: Int) {
                cityAdapter.selectPosition = position
                cityAdapter.notifyItemChanged(position)
                cityAdapter.notifyItemChanged(lastCitySelect)
                lastCitySelect =position
                // Reads from cityAdapter.data rather than provinceList, because the city list
                // holds whatever province was picked last.
                tvCity.text = cityAdapter.data[position].name
                countryAdapter.data = cityAdapter.data[position].subregions
                recyAddress.adapter = countryAdapter
                tvCountry.visibility = View.VISIBLE
            }
        })
        countryAdapter.setOnItemListener(object : RecyItemClickListener{
            override fun itemClickListener(position: Int) {
                countryAdapter.selectPosition = position
                countryAdapter.notifyItemChanged(position)
                countryAdapter.notifyItemChanged(lastCountrySelect)
                lastCountrySelect =position
                tvCountry.text = countryAdapter.data[position].name
                // The confirm label appears only once an item at the third level has been picked.
                tvAddressSelected.visibility = View.VISIBLE
            }
        })

        // Stepping back to the city level clears the third-level choice and hides confirm, so a
        // new pick is needed; the city highlight stays.
        tvCity.setOnClickListener {
            recyAddress.adapter = cityAdapter
            countryAdapter.selectPosition = -1
            tvCountry.text = getString(R.string.please_select)
            tvCountry.visibility = View.GONE
            tvAddressSelected.visibility = View.GONE
        }
        // Stepping back to the province level resets both lower levels and hides their headers,
        // keeping only the province highlight.
        tvProvince.setOnClickListener {
            recyAddress.adapter = provinceAdapter
            countryAdapter.selectPosition = -1
            cityAdapter.selectPosition = -1
            tvCity.text = getString(R.string.please_select)
            tvCity.visibility = View.GONE
            tvCountry.text = getString(R.string.please_select)
            tvCountry.visibility = View.GONE
            tvAddressSelected.visibility = View.GONE
        }
        tvAddressSelected.setOnClickListener {
            // Joins the three header names with single spaces, the form initData splits back
            // apart, then moves focus to the street field.
            findViewById<TextView>(R.id.tvArea).text = tvProvince.text.toString() +" " +tvCity.text.toString() +" "+ tvCountry.text.toString()
            findViewById<EditText>(R.id.etStreet).requestFocus()
            bottomDialog.dismiss()
            // Needed here because setting tvArea's text triggers no watcher.
            checkSubmitEnable()
        }
        // Each opening of the dialog starts on the province list.
        recyAddress.adapter = provinceAdapter
        bottomDialog.setContentView(addressView)
        bottomDialog.show()
    }
}
