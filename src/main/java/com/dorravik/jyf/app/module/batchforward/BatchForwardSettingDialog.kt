/*
 * Shows a dialog where the user picks how a batch-forwarded activity's price is raised (suggested
 * price, a percentage or a fixed amount) and which picture layout is shared, then stores that
 * choice in the local activity table. The init block reads any saved Activity row to preselect the
 * picture strategy, the checked price option and the input texts. It then wires listeners so that
 * clicking or focusing a row or field switches the three checkboxes like one radio group. On
 * confirm it checks the chosen field, writes the row off the main thread and, on success, closes
 * and hands the saved row to the callbacks.
 */
package com.dorravik.jyf.app.module.batchforward

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreui.widget.dialog.BaseDialog
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.ui.SystemUiHelper
import com.dorravik.foundation.coreutil.ui.EditTextUtils
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.database.db.UserDatabase
import com.dorravik.jyf.app.database.entity.Activity
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.module.forward.ForwardPhotoSettingDataProvider
import com.dorravik.jyf.app.module.forward.PictureShareStrategy
import com.dorravik.jyf.app.module.forward.cells.BatchForwardPhotoSettingCell
import com.dorravik.jyf.app.utils.InputRangeFilter
import com.dorravik.jyf.app.utils.StatController
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.d_batch_forward_dialog.*

class BatchForwardSettingDialog(
    ctx: Context,
    private val forwardAfterSave: Boolean,
    private val activityData: BrandCardVo,
    private val activityEntity: Activity?,
    private val onEntityChangeCallBack: (activityEntity: Activity?) -> Unit,
    private val onForwardCallback: () -> Unit,
    private val rootView: View,
    private val source: String?
) : BaseDialog(ctx, R.style.Theme_Dialog) {

    // Holds the picture strategy chosen in the photo setting list. It is set here from the saved
    // imageSetting, replaced by each cell's callback, and turned back into an enum by
    // getImageSetting when saving.
    var pictureShareStrategy: PictureShareStrategy

    companion object {}

    init {
        // With no saved imageSetting, the merged image strategy is the default. Otherwise the
        // stored name is parsed with valueOf, which throws IllegalArgumentException for a string
        // that matches no constant.
        pictureShareStrategy = if (activityEntity?.imageSetting == null) {
            ActivityImageSettingEnum.merged_image.toPictureShareStrategy()
        } else {
            ActivityImageSettingEnum.valueOf(
                activityEntity.imageSetting ?: ActivityImageSettingEnum.merged_image.name
            ).toPictureShareStrategy()
        }
        // hide the title bar in a dialog
        window.requestFeature(Window.FEATURE_NO_TITLE)
        // The no-title feature must be requested before this call. The helpers below reach views
        // through the synthetic layout properties, so they need the layout set first.
        setContentView(R.layout.d_batch_forward_dialog)

        initWindow()
        initType()
        initImageSetting()
        initDefaultInput()
        add_price_ev.setHintTextColor(ResourceUtil.getColor(R.color.gray23_xk))
        add_price_not_percent_ev.setHintTextColor(ResourceUtil.getColor(R.color.gray23_xk))
        add_price_ev.filters = arrayOf(InputRangeFilter(0, 1001))
        add_price_not_percent_ev.filters = arrayOf(InputRangeFilter(0, 10000))
        // Clicking or focusing a field selects its own price type, so entering an amount switches
        // the checkboxes to the option that amount belongs to.
        add_price_ev.setOnClickListener {
            selectCustom()
        }

        add_price_not_percent_ev.setOnClickListener {
            selectCustomNotPercent()

        }
        add_price_ev.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                selectCustom()
            }
        }
        add_price_not_percent_ev.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                selectCustomNotPercent()
            }
        }
        // Focus landing on the suggested price row switches the selection back to the suggest
        // option.
        suggest_price_layout.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                selectSuggest()
            }
        }
        // Only the button label depends on the flag here; whether forwarding follows the save is
        // decided in save's success handler.
        if (forwardAfterSave) {
            save_and_forward.text = ResourceUtil.getString(R.string.save_and_forward)
        } else {
            save_and_forward.text = ResourceUtil.getString(R.string.save)
        }
        close_layout.setOnClickListener {
            dismiss()
        }

        brand_name_tv.text = activityData.brandName
        // Only the field of the selected type must be non-blank; the other field's text is ignored
        // and suggest needs no input.
        forward_layout.setOnClickListener {
            val addPriceType = getAddPriceType()
            if (addPriceType == ActivityAddPriceTypeEnum.custom) {
                if (add_price_ev.text.toString().isNullOrBlank()) {
                    ToastHelper.showToastWithGravity(R.string.please_set_add_price)
                    return@setOnClickListener
                }


            }
            if (addPriceType == ActivityAddPriceTypeEnum.custom_absolute) {
                if (add_price_not_percent_ev.text.toString().isNullOrBlank()) {
                    ToastHelper.showToastWithGravity(R.string.please_set_add_price)
                    return@setOnClickListener
                }
            }
            // The non-null assertion throws if activityData.uuid is null. statisticsSave runs
            // right after the save is started, before the database write finishes, so the event is
            // logged whatever the save's outcome.
            save(
                activityData.uuid!!,
                addPriceType.name,
                getImageSetting().name,
                getAddPrice(addPriceType)
            )
            statisticsSave(addPriceType)
        }
        // The done action hides the keyboard and returns true to consume the event; any other
        // action returns false so the default handling still runs.
        add_price_ev.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                SystemUiHelper.hideSoftInput(add_price_ev)
                true
            } else {
                false
            }
        }
        add_price_not_percent_ev.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                SystemUiHelper.hideSoftInput(add_price_not_percent_ev)
                true
            } else {
                false
            }
        }
    }

    // Only ONE_PICTURE_WITH_INFO maps to merged_image; every other strategy is saved as
    // main_text_image.
    private fun getImageSetting(): ActivityImageSettingEnum {
        return if (pictureShareStrategy == PictureShareStrategy.ONE_PICTURE_WITH_INFO) {
            ActivityImageSettingEnum.merged_image
        } else {
            ActivityImageSettingEnum.main_text_image
        }
    }

    // Each select function checks exactly one of the three checkboxes and shows the cursor only in
    // the field that belongs to it. The three options are checkbox for suggest, checkbox2 for
    // percent and checkbox3 for a fixed amount.
    private fun selectCustomNotPercent() {
        checkbox.isChecked = false
        checkbox2.isChecked = false
        checkbox3.isChecked = true
        add_price_ev.isCursorVisible = false
        add_price_not_percent_ev.isCursorVisible = true
    }

    private fun selectCustom() {
        checkbox.isChecked = false
        checkbox2.isChecked = true
        checkbox3.isChecked = false
        add_price_ev.isCursorVisible = true
        add_price_not_percent_ev.isCursorVisible = false
    }

    // checkbox3 is tested before checkbox2, so it wins if both are checked. With none checked, the
    // type falls back to suggest.
    private fun getAddPriceType(): ActivityAddPriceTypeEnum {
        return when {
            checkbox3.isChecked -> ActivityAddPriceTypeEnum.custom_absolute
            checkbox2.isChecked -> ActivityAddPriceTypeEnum.custom
            else -> ActivityAddPriceTypeEnum.suggest
        }
    }

    // Parses the field that belongs to the type; for example, "15" in the percent field gives 15.0
    // for custom. Text that does not parse gives null, and suggest always gives null.
    private fun getAddPrice(type: ActivityAddPriceTypeEnum): Double? {
        return when (type) {
            ActivityAddPriceTypeEnum.custom -> {
                add_price_ev.editableText.toString().toDoubleOrNull()
            }
            ActivityAddPriceTypeEnum.custom_absolute -> {
                add_price_not_percent_ev.editableText.toString().toDoubleOrNull()
            }
            else -> {
                null
            }
        }
    }

    // Both fields start at 10, except the field matching the saved type. That field shows the
    // saved increasePrice cut to an Int, so 12.7 shows as "12". A saved type string that matches
    // no branch leaves both fields as the layout sets them.
    private fun initDefaultInput() {
        when (activityEntity?.increaseType) {
            null -> {
                EditTextUtils.setText(add_price_ev, 10.toString())
                EditTextUtils.setText(add_price_not_percent_ev, 10.toString())
            }
            ActivityAddPriceTypeEnum.suggest.name -> {
                EditTextUtils.setText(add_price_ev, 10.toString())
                EditTextUtils.setText(add_price_not_percent_ev, 10.toString())
            }
            ActivityAddPriceTypeEnum.custom.name -> {
                EditTextUtils.setText(add_price_ev, activityEntity.increasePrice?.toInt().toString())
                EditTextUtils.setText(add_price_not_percent_ev, 10.toString())
            }
            ActivityAddPriceTypeEnum.custom_absolute.name -> {
                EditTextUtils.setText(add_price_ev, 10.toString())
                EditTextUtils.setText(add_price_not_percent_ev, activityEntity.increasePrice?.toInt().toString())
            }
        }
    }


    // The price type is logged as a localized label, so the sent value follows the device
    // language. A missing source or uuid is sent as an empty string.
    private fun statisticsSave(type: ActivityAddPriceTypeEnum) {
        StatController.onEventWithParams(
            "batch_forward_save_setting_click", mapOf(
                "source" to (source ?: ""),
                "user_id" to Foundation.getAppContext().getMemberId(),
                "add_price_type" to when (type) {
                    ActivityAddPriceTypeEnum.custom -> {
                        ResourceUtil.getString(R.string.percent_add_price)
                    }
                    ActivityAddPriceTypeEnum.custom_absolute -> {
                        ResourceUtil.getString(R.string.add_price_self)
                    }
                    else -> {
                        ResourceUtil.getString(R.string.suggest_price)
                    }
                },
                "activity_id" to (activityData.uuid ?: "")
            )
        )
    }

    @SuppressLint("RxLeakedSubscription")
    private fun save(uuid: String, increaseType: String, imageSettingType: String, addPrice: Double?) {
        // Runs the read and the write inside Flowable.fromCallable through async. An existing row
        // is copied with only the three settings replaced, so its other columns are kept;
        // otherwise a new Activity is built with the remaining fields null or 0L. If getDatabase
        // returns null, nothing is written, but the built activity is still emitted.
        async(Flowable.fromCallable {
            val activity =
                UserDatabase.getDatabase()?.activityDao()?.getByActivityId(uuid)?.copy(
                    imageSetting = imageSettingType,
                    increaseType = increaseType,
                    increasePrice = addPrice
                )
                    ?: Activity(
                        uuid,
                        imageSettingType,
                        increaseType,
                        addPrice,
                        null,
                        null,
                        0L,
                        0L,
                        null
                    )
            UserDatabase.getDatabase()?.activityDao()?.insert(activity)
            activity
        }).subscribe({
            // On success the dialog closes first, then the saved row goes to
            // onEntityChangeCallBack, and onForwardCallback runs only when forwardAfterSave is
            // set.
            dismiss()
            onEntityChangeCallBack.invoke(it)
            if (forwardAfterSave) {
                onForwardCallback.invoke()
            }
            ToastHelper.showToastWithGravity(R.string.save_success)
        }, {
            // A failure is only printed, so the dialog stays open and no callback or success toast
            // runs.
            it.printStackTrace()
        })
    }

    // With no saved type, suggest is checked and both cursors are hidden. For a saved custom type,
    // the matching checkbox is checked and its field shows the cursor and takes focus.
    private fun initType() {
        if (activityEntity?.increaseType == null) {
            checkbox.isChecked = true
            add_price_ev.isCursorVisible = false
            add_price_not_percent_ev.isCursorVisible = false
        } else {
            when (activityEntity.increaseType) {
                ActivityAddPriceTypeEnum.suggest.name -> {
                    checkbox.isChecked = true
                    add_price_ev.isCursorVisible = false
                }
                ActivityAddPriceTypeEnum.custom.name -> {
                    checkbox2.isChecked = true
                    add_price_ev.isCursorVisible = true
                    add_price_ev.requestFocus()
                }
                ActivityAddPriceTypeEnum.custom_absolute.name -> {
                    checkbox3.isChecked = true
                    add_price_not_percent_ev.isCursorVisible = true
                    add_price_not_percent_ev.requestFocus()
                }
            }
        }
        // Clicking a custom row selects it and moves focus into its field. Clicking the suggest
        // row instead hides the keyboard for both fields.
        custom_price_layout.setOnClickListener {
            selectCustom()
            add_price_ev.requestFocus()
        }
        suggest_price_layout.setOnClickListener {
            selectSuggest()
            SystemUiHelper.hideSoftInput(add_price_ev)
            SystemUiHelper.hideSoftInput(add_price_not_percent_ev)
        }
        custom_price_not_percent_layout.setOnClickListener {
            selectCustomNotPercent()
            add_price_not_percent_ev.requestFocus()
        }
    }

    // Builds one cell per entry from provideNormalData and marks the one whose strategy equals
    // pictureShareStrategy as selected. This relies on init setting pictureShareStrategy before
    // this runs.
    private fun initImageSetting() {
        photo_setting_layout.setDatas(
            ForwardPhotoSettingDataProvider.provideNormalData().map { photoSettingEntity ->
                BatchForwardPhotoSettingCell(
                    pictureShareStrategy == photoSettingEntity.strategy,
                    { pictureShareStrategy = it },
                    photoSettingEntity
                )
            }
        )
    }

    private fun selectSuggest() {
        checkbox2.isChecked = false
        checkbox3.isChecked = false
        checkbox.isChecked = true
        add_price_ev.isCursorVisible = false
        add_price_not_percent_ev.isCursorVisible = false
    }

    // All setup happens in the init block, so this override is left empty.
    override fun initDialog() {

    }

}
