/*
 * Gson target for the additional_settings object; if that key is absent, the field keeps a freshly
 * built default, which the getter returns.
 */
package unnamed

import com.veldevia.android.redesign.model.geocode.additionalsettings.AdditionalTemplateSettings
import com.google.gson.annotations.SerializedName

class TemplateSettingsHolder {

    @SerializedName("additional_settings")
    private var additionalSettings: AdditionalTemplateSettings = AdditionalTemplateSettings()

    fun getAdditionalSettings(): AdditionalTemplateSettings = additionalSettings
}
