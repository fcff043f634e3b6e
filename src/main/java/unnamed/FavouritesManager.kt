/*
 * Reads, saves and deletes the user's favourite places through an ApiClient, as RxJava
 * Observables. Reads go through getFavourites, which copies home and work into AppState and then
 * wraps the reply in a FavouritesState; getFavouritesOrDefault turns a final failure into Failed.
 * Each write method subscribes to a retried, shared request by itself and returns an Observable
 * that emits one Any at once, so callers cannot see the result. Save replies go to
 * mergeFavourites, which writes server ids into the caller's UserFavouritesList in place. The
 * phone number and search configuration come from the ApplicationSettings and Settings singletons.
 */
package unnamed

import android.annotation.SuppressLint
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.SearchConfiguration
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.Settings
import io.reactivex.rxjava3.core.Observable

/**
 * Holds no state of its own besides the ApiClient, so every request and every merge works only on
 * the arguments and singletons each call reads.
 */
class FavouritesManager(private val protocol: ApiClient) {

    /**
     * Builds a fixed list of ten favourites, sends it to the session manager, and then saves the
     * same entries to the server.
     */
    fun seedFavourites(userManagementRepository: UserSessionManager) {
        val userFavouritesList = UserFavouritesList()

        val gf = FavoriteGeocode().apply {
            firstRow = "Maple St 17"
            secondRow = "Tel Aviv-Yafo, Israel"
            city = "Tel Aviv-Yafo"
            street = "Maple Street"
            house = "17"
            state = "Tel Aviv District"
            country = "Israel"
            placeId = "ChIJIUQdw4tLHRUR85pZLYh8RgA"
            provider = "GOOGLE"
            // The code pairs type 1 with the home slot, type 2 with work and type 3 with each
            // custom entry.
            setType(1)
            name = "Home"
            latitude = 32.0878253
            longitude = 34.7780253
            isValid = true
        }

        // The home and work entries go into their own slots rather than into customFavorites, and
        // they are also the first two items of the save list at 213.
        userFavouritesList.home = gf

        val gf2 = FavoriteGeocode().apply {
            firstRow = "Cedar St 19"
            secondRow = "Tel Aviv-Yafo, 6971025, Israel"
            city = "Tel Aviv-Yafo"
            street = "Cedar Street"
            house = "19"
            zip = "6971025"
            state = "Tel Aviv District"
            country = "Israel"
            placeId = "ChIJP8mTnJRJHRUR4K63rEWhwJ8"
            provider = "GOOGLE"
            poiProvider = "GOOGLE"
            poiId = "ChIJP8mTnJRJHRUR4K63rEWhwJ8"
            poiName = "Cedar St 19"
            isPoi = true
            setType(2)
            name = "Work"
            latitude = 32.1083165
            longitude = 34.8383878
            isValid = true
        }

        userFavouritesList.work = gf2

        // The eight entries from here on are only added to customFavorites, in declaration order,
        // and that order is the one mergeFavourites searches.
        val gffff = FavoriteGeocode().apply {
            firstRow = "Birch Boulevard 23"
            secondRow = "Ashkelon, Israel"
            city = "Ashkelon"
            street = "Birch Boulevard"
            house = "46"
            state = "South District"
            country = "Israel"
            placeId = "ChIJlUg42_qcAhUR9v8r9N0pDsw"
            provider = "GOOGLE"
            setType(3)
            name = "Sunny Corner"
            latitude = 31.650019
            longitude = 34.561788
            isValid = true
        }

        val gffff2 = FavoriteGeocode().apply {
            firstRow = "אשדות יעקב איחוד"
            secondRow = "HAshdot Ya'akov Ihud, Israel"
            city = "Ashdot Ya'akov Ihud"
            street = "אשדות יעקב איחוד"
            house = ""
            state = "North District"
            country = "Israel"
            placeId = "EjvXkNep15PXldeqINeZ16LXp9eRINeQ15nXl9eV15MsIEFzaGRvdCBZYSdha292IElodWQsIElzcmFlbCIuKiwKFAoSCZtCmi8FahwVEQGlBC2esYAYEhQKEglLp7RjGmocFRGQmhdPSbbBNg"
            provider = "GOOGLE"
            setType(3)
            name = "Ashdot Ya'akov United"
            latitude = 32.658787
            longitude = 35.5758607
            isValid = true
        }

        val gffff3 = FavoriteGeocode().apply {
            firstRow = "כפר מעש"
            secondRow = "כפר מעש, Israel"
            city = "כפר מעש"
            street = "Willow Street"
            house = "1"
            state = "Center District"
            country = "Israel"
            placeId = "ChIJOWY4ZHU1HRUR4u6pCwQNXKQ"
            provider = "GOOGLE"
            setType(3)
            name = "GREEN MEADOW"
            latitude = 32.064319
            longitude = 34.892578
            isValid = true
        }

        val gffff4 = FavoriteGeocode().apply {
            firstRow = "Pine Street 8"
            secondRow = "Tel Aviv-Yafo, Israel"
            city = "Tel Aviv-Yafo"
            street = "Pine Street"
            house = "67"
            state = "Center District"
            country = "Israel"
            placeId = "ChIJZ59uW1lLHRURFHEByLOgY5k"
            provider = "GOOGLE"
            setType(3)
            name = "Pine Place"
            latitude = 32.0457759
            longitude = 34.7791663
            isValid = true
        }

        val gffff5 = FavoriteGeocode().apply {
            firstRow = "Oak Street 32"
            secondRow = "Tel Aviv-Yafo, Israel"
            city = "Tel Aviv-Yafo"
            street = "Oak Street"
            house = "32"
            state = "Center District"
            country = "Israel"
            placeId = "ChIJs4Ib33hMHRURcEEdqzE2PaI"
            provider = "GOOGLE"
            setType(3)
            name = "Oak 32"
            latitude = 32.0801974
            longitude = 34.7714656
            isValid = true
        }

        val gffff6 = FavoriteGeocode().apply {
            firstRow = "Elm Street 67, Holon"
            secondRow = "Elm St 67, Holon, Israel"
            city = "Holon"
            street = "Elm Street"
            house = "67"
            state = "Center District"
            country = "Israel"
            placeId = "EiLXlNeU16HXqdeT16jXldeqIDY3LCBIb2xvbiwgSXNyYWVsIjASLgoUChIJx7_-zqC0AhURFZrj0SFxy_YQQyoUChIJVfUCcaG0AhURANlwtrOnZNU"
            provider = "GOOGLE"
            setType(3)
            name = "Elm Street 67, Holon"
            latitude = 32.0174458
            longitude = 34.7758739
            isValid = true
        }

        val gffff7 = FavoriteGeocode().apply {
            firstRow = "London Bridge"
            secondRow = "London EC4R 3TN, UK"
            city = "London"
            zip = "EC4R 3TN"
            country = "United Kingdom"
            placeId = "ChIJxRO7WVEDdkgRrGM1fCYoHqY"
            provider = "GOOGLE"
            poiProvider = "GOOGLE"
            poiId = "ChIJxRO7WVEDdkgRrGM1fCYoHqY"
            poiName = "London Bridge"
            isPoi = true
            setType(3)
            name = "London Bridge"
            latitude = 51.5078788
            longitude = -0.0877321
            isValid = true
        }

        val gffff8 = FavoriteGeocode().apply {
            firstRow = "Ash Road 22, London"
            secondRow = "22 Ash Rd, London E15 1DD, UK"
            city = "London"
            street = "Ash Road"
            house = "22"
            zip = "E15 1DD"
            state = "England"
            country = "United Kingdom"
            placeId = "ChIJp_NWzImn2EcR8oiFEBS-oDM"
            provider = "GOOGLE"
            setType(3)
            name = "Ash Road 22, London"
            latitude = 51.5437644
            longitude = 0.0007603
            isValid = true
        }


        userFavouritesList.customFavorites.add(gffff)
        userFavouritesList.customFavorites.add(gffff2)
        userFavouritesList.customFavorites.add(gffff3)
        userFavouritesList.customFavorites.add(gffff4)
        userFavouritesList.customFavorites.add(gffff5)
        userFavouritesList.customFavorites.add(gffff6)
        userFavouritesList.customFavorites.add(gffff7)
        userFavouritesList.customFavorites.add(gffff8)

        // The local list reaches the session manager before the save request starts, so it holds
        // no server ids yet; mergeFavourites fills them into this same object later, when the
        // reply arrives.
        userManagementRepository.onUserManagementInput(UserSessionManager2.UserManagementInput.UpdateUserFavourites(userFavouritesList))

        // The !! at 214 throws if no phone number is stored, and it does so after the session
        // manager has already been updated.
        val userPhoneNumber = ApplicationSettings.getInstance().userPhone
        val searchConfiguration = Settings.getUserSettings().defaultSearchConfiguration
        // Home and work come first, then the customs in the same order as in userFavouritesList.
        val selectedFavItemsList = listOf(gf, gf2, gffff, gffff2, gffff3, gffff4, gffff5, gffff6, gffff7, gffff8 )
        saveFavourites(userPhoneNumber!!, selectedFavItemsList, searchConfiguration, userFavouritesList)
    }

    /**
     * Builds a fresh request from the current settings on each subscription, so a retry upstream
     * also rereads the phone number and search configuration.
     */
    private fun getFavourites(): Observable<FavouritesState> {
        val userPhoneNumber = ApplicationSettings.getInstance().userPhone
        val searchConfiguration = Settings.getUserSettings().defaultSearchConfiguration
        return protocol.getFavorites(userPhoneNumber, searchConfiguration)
                .doOnNext {
                    if (it.hasHome()) {
                        AppState.getInstance().setHomeFavourite(it.home)
                    } else {
                        AppState.getInstance().clearHomeFavourite()
                    }
                    if (it.hasWork()) {
                        AppState.getInstance().setWorkFavourite(it.work)
                    } else {
                        AppState.getInstance().clearWorkFavourite()
                    }
                }
                .map<FavouritesState> { FavouritesState.Loaded(it) }
    }

    /**
     * switchMap turns each reply into a plain Any, and share() lets several subscribers use one
     * upstream subscription while any of them is active.
     */
    private fun deleteFavouriteShared(userPhoneNumber: String, id: String) =
            protocol.updateFavorites(userPhoneNumber, id)
                    .doOnError { Logger.w(it, "deleteFavourites api failed") }
                    .switchMap { Observable.just(Any()) }
                    .share()

    /**
     * retry(3) allows up to four attempts in all; take(1) ends the subscription after the first
     * Any; each failed attempt is logged by doOnError, and only the last error reaches the
     * subscribe handler.
     */
    @SuppressLint("CheckResult")
    fun deleteFavouriteAsync(userPhone: String, favouriteId: String): Observable<Any> {
        deleteFavouriteShared(userPhone, favouriteId)
                .retry(3)
                .take(1)
                .subscribe(
                        { },
                        { Logger.w(it, "deleteFavouritesAsync api failed") }
                )
        // Emits at once, before the request above has finished, whether or not it later succeeds.
        return Observable.just(Any())
    }

    /**
     * Built like deleteFavouriteShared, but it saves one FavoriteGeocode.
     */
    private fun updateFavouriteShared(userPhoneNumber: String,
                                      favoriteGeocode: FavoriteGeocode
    ) = protocol.saveFavorite(userPhoneNumber, favoriteGeocode)
            .doOnError { Logger.w(it, "updateFavourite api failed") }
            .switchMap { Observable.just(Any()) }
            .share()

    /**
     * Uses the same retry and take chain as deleteFavouriteAsync, with its own log message for the
     * last error.
     */
    @SuppressLint("CheckResult")
    fun updateFavouriteAsync(userPhone: String, favouriteItem: FavoriteGeocode): Observable<Any> {
        updateFavouriteShared(userPhone, favouriteItem)
                .retry(3)
                .take(1)
                .subscribe(
                        { },
                        { Logger.w(it, "editFavouritesAsync api failed") }
                )
        return Observable.just(Any())
    }

    /**
     * retry(2) allows three tries; doOnError sits after the retry, so it logs only the last error,
     * which then becomes one Failed item followed by completion.
     */
    fun getFavouritesOrDefault(): Observable<FavouritesState> {
        return getFavourites()
                .retry(2)
                .doOnError { Logger.w(it, "UserFavourites update getFavourites api failed") }
                .onErrorReturnItem(FavouritesState.Failed)
    }
    
    /**
     * Both requests start while the list is being built, at call time and not at subscription, and
     * nothing makes the update wait for the delete to finish. The zip emits one Any once both of
     * the immediate Observables have emitted.
     */
    fun deleteAndUpdateFavourite(
            userPhone: String, 
            favouriteItem: FavoriteGeocode, 
            favouriteId: String
    ) : Observable<Any> = Observable.zip(
            listOf(
                    deleteFavouriteAsync(userPhone, favouriteId),
                    updateFavouriteAsync(userPhone, favouriteItem)
            )
    ) { Any() }

    /**
     * Works like deleteAndUpdateFavourite, but the second request is the bulk save, which also
     * merges the returned ids into userFavouriteList.
     */
    fun deleteAndSaveFavourite(
            userPhone: String,
            favouriteItems: List<FavoriteGeocode>,
            favouriteId: String,
            searchConfiguration: SearchConfiguration?,
            userFavouriteList: UserFavouritesList
    ) : Observable<Any> = Observable.zip(
            listOf(
                    deleteFavouriteAsync(userPhone, favouriteId),
                    saveFavourites(userPhone, favouriteItems, searchConfiguration, userFavouriteList)
            )
    ) { Any() }

    /**
     * The merge in doOnNext changes the caller's list in place for each reply, before the reply is
     * mapped to Any.
     */
    private fun requestSaveFavourites(
            userPhoneNumber: String,
            selectedFavouriteItemsList: List<FavoriteGeocode>,
            searchConfiguration: SearchConfiguration?,
            userFavouriteList: UserFavouritesList
    ) = protocol.setFavorites(userPhoneNumber, selectedFavouriteItemsList, searchConfiguration)
            .doOnNext { response -> 
                mergeFavourites(response, userFavouriteList) 
            }
            .map { Any() }
            .share()

    /**
     * doOnError comes before retry(3), so each of up to four failed attempts is logged.
     */
    @SuppressLint("CheckResult")
    fun saveFavourites(
            userPhone: String,
            selectedFavouriteItemsList: List<FavoriteGeocode>,
            searchConfiguration: SearchConfiguration?,
            userFavouriteList: UserFavouritesList
    ) : Observable<Any> {
        // onErrorReturn sits after retry, so a failed request is resubscribed before it ends in a
        // single Any(). The subscribe error handler is not reached by request errors.
        requestSaveFavourites(userPhone, selectedFavouriteItemsList, searchConfiguration, userFavouriteList)
                .doOnError { Logger.w(it, "saveFavourites api failed") }
                .retry(3)
                .onErrorReturn { Any() }
                .take(1)
                .subscribe(
                        { },
                        { Logger.w(it, "saveFavouritesAsync api failed") }
                )
        // Emits at once, so by the time a subscriber sees this item the ids may not have been
        // merged into userFavouriteList yet.
        return Observable.just(Any())
    }

    /**
     * Copies externalId values from a server reply into the caller's list; it adds or removes no
     * entries. It relies on existingFavList having a home or work entry whenever the reply has
     * one.
     */
    private fun mergeFavourites(responseFav: UserFavouritesList, existingFavList: UserFavouritesList) {
        // set id
        if (responseFav.hasHome()) {
            existingFavList.getHome().externalId = responseFav.getHome().externalId
        }
        if (responseFav.hasWork()) {
            existingFavList.getWork().externalId = responseFav.getWork().externalId
        }
        // Only the first custom entry of the reply is matched; any later reply entries are
        // ignored.
        if (responseFav.getCustomFavorites().size > 0) {

            // last custom favourite whose name matches the first one in the response
            var idx = -1
            run {
                // Starts past the last element, so previous() walks from the end and the last
                // matching name wins over earlier duplicates.
                val it = existingFavList.getCustomFavorites().listIterator(existingFavList.getCustomFavorites().size)
                while (it.hasPrevious()) {
                    if ((it.previous() as FavoriteGeocode).name == responseFav.getCustomFavorites().get(0).name) {
                        // After previous() returns an element, nextIndex() is that element's
                        // index. With existing names [A, B, A] and reply name A, the first
                        // previous() returns index 2, which matches, so idx becomes 2.
                        idx = it.nextIndex()
                        break
                    }
                }
            }

            // The first custom name in the response must be in the existing list. Otherwise idx
            // stays -1 and no custom id is copied.
            if (idx >= 0)
                // Writes over any id the matched entry already had.
                existingFavList.getCustomFavorites().get(idx).externalId = responseFav.getCustomFavorites().get(0).externalId
        }
    }
}
