/*
 * Small generic helpers that build, search, fold, map and filter collections through single-method
 * callback interfaces. Each one walks its input once, in iteration order.
 */
package com.veldevia.android.utils;

import com.veldevia.android.model.Ride;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CollectionsHelper
{
	public static <T> List<T> list(T... lst)
	{
		List<T> result = new ArrayList<T>(lst.length);
		Collections.addAll(result, lst);
		return result;
	}

	public static interface Mather<T>
	{
		boolean match(T item);
	}
	/**
	 * Returns the first matching item, or null when none matches, which cannot be told apart from
	 * a matching null item.
	 */
	public static <T> T find(Mather<T> matcher, T... items)
	{
		for(T item : items)
		{
			if(matcher.match(item))
				return item;
		}
		return null;
	}


	public static interface Reducer<I, O>
	{
		O reduce(I item, O last);
	}
	/**
	 * Feeds each item and the running value back into the reducer; with lengths added to init 0,
	 * items "ab" and "c" give 2 and then 3.
	 */
	public static <O, I> O reduce(Reducer<I, O> reducer, Collection<I> collection, O init)
	{
		O result = init;
		for(I item : collection)
		{
			result = reducer.reduce(item, result);
		}
		return result;
	}


	public static interface Mapper<I, O>
	{
		O map(I item);
	}
	public static <O, I> Collection<O> map(Mapper<I,O> mapper, Collection<I> collection)
	{
		Collection<O> result = new ArrayList<O>(collection.size());
		for(I item : collection)
		{
			result.add(mapper.map(item));
		}
		return result;
	}


    public interface ICondition< I >
    {
        boolean removeItem( I item );
    }

	/**
	 * Removing from array items that meet the specified condition
	 * @param arrayList list of items
	 * @param condition a condition to check each item
	 * @return true if any items were removed, otherwise false
	 */
    synchronized public static boolean removeItemsByCondition(Collection arrayList, ICondition condition) {
		boolean changesWasMade = false;
		if (arrayList != null) {
			// Removing through the iterator rather than the collection avoids
			// ConcurrentModificationException; a null collection just returns false.
			Iterator<Ride> invitesList = arrayList.iterator();
			Ride invite = null;

			// Removing all matching items
			while (invitesList.hasNext()) {
				invite = invitesList.next();

				if (condition.removeItem(invite)) {
					invitesList.remove();
					changesWasMade = true;
				}
			}
		}
		return changesWasMade;
	}
}
