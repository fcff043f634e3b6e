/*
 * Supplies the service bar with per-country service lists and resolves which country entry to
 * show. Each ServiceBarItem pairs a country code with service lists for each account type.
 * findItem returns the first entry that matches a country and has services for the requested
 * account kind. findItemOrDefault chains four findItem lookups across this data and a hard-coded
 * set built by createDefault. That set is assembled from five ServiceBarListItem templates, copied
 * per country and account type with their images and, for the global entry, some names replaced.
 */
package com.veldevia.android.redesign.ui.servicebar

import com.veldevia.android.redesign.ui.servicebar.ServiceBarAvailableServiceItem.AccountType
import com.veldevia.android.redesign.ui.servicebar.ServiceBarItem.CountryCode

/**
 * Lookups return the first match, so the order of list matters: an earlier entry hides a later one
 * for the same country and account kind. An instance may hold outside data or come from
 * createDefault, and findItemOrDefault consults both kinds.
 */
data class ServiceBarData(
    val list: List<ServiceBarItem>
) {

    /**
     * Scans list in order and stops at the first item that passes two checks. matchesCountry must
     * accept the code, and getAvailableService for the requested account kind must be non-null. An
     * entry whose country matches but which has nothing for the requested account kind is skipped.
     * Returning null in that case lets findItemOrDefault move on to its next source. An empty list
     * gives null.
     */
    fun findItem(countryCode: String?, isBusiness: Boolean): ServiceBarItem? =
        list
            .find { it.matchesCountry(countryCode) && it.getAvailableService(isBusiness) != null }


    // Falls back to the built-in defaults, then to the global entry.
    fun findItemOrDefault(countryCode: String?, isBusiness: Boolean): ServiceBarItem? {
        // The default set is rebuilt on every call and nothing is cached, so each call works on
        // freshly created list items.
        val default = createDefault()

        // Precedence is this data for the country, then the defaults for the country, then this
        // data's "GL" entry, then the default "GL" entry. For example, take isBusiness = true and
        // a country that this list covers only for private accounts. The first lookup returns
        // null, so the default entry for that country is tried, and only if that also misses are
        // the "GL" entries used. The result is null only when all four lookups miss.
        return findItem(countryCode, isBusiness)
            ?: default.findItem(countryCode, isBusiness)
            ?: findItem("GL", isBusiness)
            ?: default.findItem("GL", isBusiness)
    }

    /**
     * Builds the fallback config with entries for CountryCode.UK, CountryCode.IS and the literal
     * "GL", each holding a private and a business service list. The "GL" literal must stay equal
     * to the code findItemOrDefault asks for, or neither global fallback step can find this entry.
     * Within each list, services appear in the order written. The UK private list has two
     * services, the other private lists have three or four, and the business lists have three or
     * four.
     */
    fun createDefault(): ServiceBarData {

        // The templates share the same light and dark background colours. Each carries a type
        // string that ServiceBarListItem.toDestination maps to a destination. Entries reuse the
        // templates through copy, which keeps type, names and colours unless a copy overrides
        // them. This ride template has type "asap", and the global entry overrides all three of
        // its names as well as its images.
        val rideItem = ServiceBarListItem(
            type = "asap",
            nameHe = "מונית",
            nameEn = "Ride",
            nameRu = "Поездка",
            imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29244/UK_Private_Ride_Light_Mode.png",
            imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29245/UK_Private_Ride_Dark_Mode.png",
            bgColorLight = "#F7F8F9",
            bgColorDark = "#1D2C34"
        )

        // Template of type "future". The global lists give it a different English and Russian
        // name, while the UK and IS lists keep these names and only set images.
        val futureOrder = ServiceBarListItem(
            type = "future",
            nameHe = "נסיעה עתידית",
            nameEn = "Reserve",
            nameRu = "Забронировать",
            imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29236/Future_Order_Light_Mode.png",
            imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29237/Future_Order_Dark_Mode.png",
            bgColorLight = "#F7F8F9",
            bgColorDark = "#1D2C34"
        )

        // Template of type "join_business". Among the defaults it appears only in the global
        // private list.
        val joinBusiness = ServiceBarListItem(
            type = "join_business",
            nameHe = "חשבון עסקי",
            nameEn = "Business",
            nameRu = "Бизнес",
            imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29222/Create_Business_Light_Mode.png",
            imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29223/Business_icon_dark_mode_new.png",
            bgColorLight = "#F7F8F9",
            bgColorDark = "#1D2C34"
        )

        // Template of type "delivery". The defaults add it to both IS lists and both global lists,
        // but not to either UK list.
        val delivery = ServiceBarListItem(
            type = "delivery",
            nameHe = "משלוח",
            nameEn = "Delivery",
            nameRu = "Доставка",
            imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29212/Private_Delivery_Light_Mode.png",
            imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29213/Delivery_icon_dark_mode_new.png",
            bgColorLight = "#F7F8F9",
            bgColorDark = "#1D2C34"
        )

        // Template of type "booking_tools", whose destination carries
        // WebViewScreenType.BOOKING_TOOLS. The defaults place it only in business lists.
        val bookingTools = ServiceBarListItem(
            type = "booking_tools",
            nameHe = "ממשק עסקי",
            nameEn = "Business Hub",
            nameRu = "Деловой центр",
            imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29218/Booking_Tools_Light_Mode.png",
            imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29219/Business_icon_dark_mode_new.png",
            bgColorLight = "#F7F8F9",
            bgColorDark = "#1D2C34"
        )

        // Every entry lists an AccountType.PRIVATE group and an AccountType.BUSINESS group. The
        // lists are built with listOf and exposed as read-only List, so callers cannot change the
        // returned defaults through them.
        return ServiceBarData(
            listOf(
                // UK
                ServiceBarItem(
                    countryCode = CountryCode.UK.code,
                    listOf(
                        ServiceBarAvailableServiceItem(
                            accountType = AccountType.PRIVATE.account,
                            services = listOf(
                                rideItem,
                                futureOrder.copy(
                                    imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29236/Future_Order_Light_Mode.png",
                                    imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29237/Future_Order_Dark_Mode.png",
                                )
                            )
                        ),
                        ServiceBarAvailableServiceItem(
                            accountType = AccountType.BUSINESS.account,
                            services = listOf(
                                rideItem.copy(
                                    imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29244/UK_Business_Ride_Light_Mode.png",
                                    imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29245/UK_Business_Ride_Dark_Mode.png",
                                ),
                                futureOrder.copy(
                                    imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29236/Future_Order_Light_Mode.png",
                                    imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29237/Future_Order_Dark_Mode.png",
                                ),
                                bookingTools.copy(
                                    imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29228/Booking_Tools_Light_Mode.png",
                                    imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29229/Booking_Tools_Dark_Mode.png",
                                )
                            )
                        )
                    )
                ),
                // IL
                ServiceBarItem(
                    countryCode = CountryCode.IS.code,
                    listOf(
                        ServiceBarAvailableServiceItem(
                            accountType = AccountType.PRIVATE.account,
                            services = listOf(
                                rideItem.copy(
                                    imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29208/IL_Private_Ride_Light_Mode.png",
                                    imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29209/IL_Private_Ride_Dark_Mode.png",
                                ),
                                delivery.copy(
                                    imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29212/Private_Delivery_Light_Mode.png",
                                    imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29213/Private_Delivery_Dark_Mode.png",
                                ),
                                futureOrder.copy(
                                    imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29210/Future_Order_Light_Mode.png",
                                    imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29211/Future_Order_Dark_Mode.png",
                                )
                            )
                        ),
                        ServiceBarAvailableServiceItem(
                            accountType = AccountType.BUSINESS.account,
                            services = listOf(
                                rideItem.copy(
                                    imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29242/IL_Business_Ride_Light_Mode.png",
                                    imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29243/IL_Business_Ride_Dark_Mode.png",
                                ),
                                delivery.copy(
                                    imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29240/Business_Delivery_Light_Mode.png",
                                    imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29241/Business_Delivery_Dark_Mode.png",
                                ),
                                bookingTools.copy(
                                    imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29218/Booking_Tools_Light_Mode.png",
                                    imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29219/Booking_Tools_Dark_Mode.png",
                                ),
                                futureOrder.copy(
                                    imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29210/Future_Order_Light_Mode.png",
                                    imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29211/Future_Order_Dark_Mode.png",
                                )
                            )
                        )
                    )
                ),
                // GLOBAL
                ServiceBarItem(
                    countryCode = "GL",
                    availableServices = listOf(
                        ServiceBarAvailableServiceItem(
                            accountType = AccountType.PRIVATE.account,
                            services = listOf(
                                rideItem.copy(
                                    nameHe = "נסיעות בחו״ל",
                                    nameEn = "Global Rides",
                                    nameRu = "Заграница",
                                    imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29208/Global_Rides_Light_Mode.png",
                                    imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29209/Global_Rides_Dark_Mode.png",
                                ),
                                futureOrder.copy(
                                    nameHe = "נסיעה עתידית",
                                    nameEn = "Book for later",
                                    nameRu = "Предзаказ",
                                    imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29210/Future_Order_Light_Mode.png",
                                    imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29211/FO_icon_dark_mode_new.png",
                                ),
                                delivery.copy(
                                    imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29212/Private_Delivery_Light_Mode.png",
                                    imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29213/Delivery_icon_dark_mode_new.png",
                                ),
                                joinBusiness.copy(
                                    imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29222/Create_Business_Light_Mode.png",
                                    imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29223/Business_icon_dark_mode_new.png",
                                ),
                                )
                        ),
                        ServiceBarAvailableServiceItem(
                            accountType = AccountType.BUSINESS.account,
                            services = listOf(
                                rideItem.copy(
                                    nameHe = "נסיעות בחו״ל",
                                    nameEn = "Global Rides",
                                    nameRu = "Заграница",
                                    imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29208/Global_Rides_Light_Mode.png",
                                    imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29209/Global_Rides_Dark_Mode.png",
                                ),
                                futureOrder.copy(
                                    nameHe = "נסיעה עתידית",
                                    nameEn = "Book for later",
                                    nameRu = "Предзаказ",
                                    imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29210/Future_Order_Light_Mode.png",
                                    imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29211/FO_icon_dark_mode_new.png",
                                ),
                                delivery.copy(
                                    imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29240/Business_Delivery_Light_Mode.png",
                                    imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29241/Delivery_icon_dark_mode_new.png",
                                ),
                                bookingTools.copy(
                                    imageUrlLight = "https://static.ridecompany.example/services/media/media_files/29218/Booking_Tools_Light_Mode.png",
                                    imageUrlDark = "https://static.ridecompany.example/services/media/media_files/29219/Business_icon_dark_mode_new.png"
                                )
                            )
                        )
                    )
                )
            )
        )
    }
}
