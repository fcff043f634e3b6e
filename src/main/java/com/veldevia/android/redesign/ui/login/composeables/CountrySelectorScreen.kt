
/*
 * Shows a country picker: a search text field above a borderless list, inside ComposeActivity,
 * with both parts read from the CountrySelectorState passed in. The preview builds that state by
 * hand. It lists supported countries first, then a separator, then the other countries, and holds
 * each piece in remembered mutable state that the screen reads through `.value`.
 */
package com.veldevia.android.redesign.ui.login.composeables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.BorderlessList
import com.veldevia.android.redesign.ui.composeables.ListEntry as BorderlessListItem
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.GettTextField
import com.veldevia.android.redesign.ui.composeables.TextFieldState
import com.veldevia.android.redesign.ui.composeables.TitleRowState
import com.veldevia.android.redesign.ui.login.countryselector.CountryFormatter
import com.veldevia.android.redesign.ui.login.countryselector.CountryItem

import unnamed.CountrySelectorState

@Composable
fun CountrySelectorScreen(countrySelectorState: CountrySelectorState) {
    // The three lambda arguments from ComposeActivity are ignored, so the content depends only on
    // countrySelectorState.
    ComposeActivity(countrySelectorState) { _, _, _ ->
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Reading searchBoxState.value here means that assigning a new TextFieldState to it
            // recomposes the field.
            GettTextField(
                TitleRowState.Basic(countrySelectorState.searchBoxState.value),
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp),
            )
            // The list is read whole from countryList.value, so an update means assigning a new
            // list, not mutating the old one.
            BorderlessList(countrySelectorState.countryList.value)
        }
    }
}

@Preview
@Composable
private fun PreviewCountrySelectorScreen() {
    val modifiedList: MutableList<BorderlessListItem> = mutableListOf()
    // The same country sequence is walked twice so the two groups keep their order from
    // countries().
    val countries = CountryFormatter.countries()
    // Supported countries first, then a separator, then the remaining countries
    for (country in countries) {
        if (country is CountryItem.SupportedCountry) {
            // Each entry gets a do-nothing click handler.
            modifiedList.add(CountryFormatter.createListEntry(country, false, remember { {} }))
        }
    }
    // The separator is added once, even when a group is empty, so a list with no supported
    // countries starts with it.
    modifiedList.add(BorderlessListItem.Separator)
    for (country in countries) {
        if (country is CountryItem.Country) {
            modifiedList.add(CountryFormatter.createListEntry(country, false, remember { {} }))
        }
    }

    val appBarState = remember { mutableStateOf(AppBarState(mutableStateOf(NativeText.Simple("*Select country*")))) }
    // The search field starts empty, with no autofill hint.
    val searchBoxState = remember { mutableStateOf(TextFieldState(autoFill = mutableStateOf(null))) }
    // remember keeps the first list built, so lists rebuilt on recomposition are dropped.
    val countryListState = remember { mutableStateOf<List<BorderlessListItem>>(modifiedList) }

    CountrySelectorScreen(
        countrySelectorState = CountrySelectorState(appBarState,
            searchBoxState,
            countryListState)
    )
}
