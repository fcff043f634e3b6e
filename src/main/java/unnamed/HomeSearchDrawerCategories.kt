package unnamed

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.WeakHashMap

/**
 * The categories selector's measured height, which the selector reports to the home search drawer
 * (the drawer sits under it). One stream per navigator. The compose home search drawer has no
 * categories selector above it, so nothing reads [categoriesHeight].
 */
private val categoriesHeights = WeakHashMap<HomeSearchDrawerNavigator, BehaviorSubject<Int>>()

private fun HomeSearchDrawerNavigator.categoriesHeightSubject(): BehaviorSubject<Int> =
    synchronized(categoriesHeights) {
        categoriesHeights.getOrPut(this) { BehaviorSubject.createDefault(0) }
    }

fun HomeSearchDrawerNavigator.setCategoryIndex(height: Int) = categoriesHeightSubject().onNext(height)

fun HomeSearchDrawerNavigator.categoriesHeight(): Observable<Int> = categoriesHeightSubject()
