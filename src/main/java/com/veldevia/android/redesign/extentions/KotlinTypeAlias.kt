package com.veldevia.android.redesign.extentions
