/*
 * Wraps a string list picker for composables and previews it. StringPicker adds no logic of its
 * own: it forwards every argument unchanged to ListItemPicker, filling in a separator colour from
 * resources and the ambient text style when the caller omits them. The preview holds one selected
 * string in remembered state and feeds it to three pickers, so a change reported by any of them
 * redraws all three with the same selection.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.R

/**
 * Defaults are read during composition, so separatorColor follows the current resource
 * configuration and style follows the nearest LocalTextStyle provider.
 */
@Composable
fun StringPicker(
    modifier: Modifier = Modifier,
    format: (String) -> String = { it },
    value: String,
    onValueChange: (String) -> Unit,
    separatorColor: Color = colorResource(id = R.color.mandatory_pickup_separator),
    valuesList: List<String>,
    style: TextStyle = LocalTextStyle.current
) {
    // The default format is the identity, so entries reach ListItemPicker unchanged unless the
    // caller maps them.
    ListItemPicker(
        modifier = modifier,
        format = format,
        value = value,
        onValueChange = onValueChange,
        separatorColor = separatorColor,
        valuesList = valuesList,
        style = style
    )
}

@Preview
@Composable
private fun StringPickerPreview() {
    val scrollState = rememberScrollState()
    val stringsList = listOf("Point 111", "Point 112", "Point 113")
    // Starts on the middle entry, "Point 112"; this one remembered state backs all three pickers
    // below.
    var valueDate by remember { mutableStateOf(stringsList[1]) }
    Column(
        Modifier
            .fillMaxWidth()
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Each onValueChange writes the shared state, so all three pickers recompose showing
            // the new value together.
            StringPicker(
                Modifier.padding(start = 8.dp, end = 8.dp),
                value = valueDate,
                onValueChange = { value: String -> valueDate = value },
                valuesList = stringsList
            )
            StringPicker(
                Modifier.padding(start = 8.dp, end = 8.dp),
                value = valueDate,
                onValueChange = { value: String -> valueDate = value },
                valuesList = stringsList
            )
            StringPicker(
                Modifier.padding(start = 8.dp, end = 8.dp),
                value = valueDate,
                onValueChange = { value: String -> valueDate = value },
                valuesList = stringsList
            )
        }
    }
}
