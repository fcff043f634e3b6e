/*
 * Holds one shared instance with the car divisions offered to the user, split into a private list
 * and a business list with one default each. setAvailableDivisions refills both lists from a
 * server availability response, and the lookup methods then search whichever list the isBusiness
 * flag picks. The user's chosen division is not kept here: getSelectedDivision and
 * setSelectedCarDivision read and write its division id and service id through AppProfile and
 * resolve them against the current lists.
 */
package com.veldevia.android.settings;

import com.veldevia.android.controls.map.ImageCacheHelper;
import com.veldevia.android.model.CarDivision;
import com.veldevia.android.model.DivisionAvailabilityResponse;

import java.util.ArrayList;
import java.util.List;

public class DivisionManager
{
	private static DivisionManager  instance;

	private List<CarDivision>    privateDivisions;
	private List<CarDivision>    businessDivisions;
	private CarDivision             defaultPrivateDivision;
	private CarDivision             defaultBusinessDivision;

	public static synchronized DivisionManager getInstance()
	{
		if(instance == null)
		{
			instance = new DivisionManager();
		}

		return instance;
	}

	private DivisionManager()
	{
		privateDivisions = new ArrayList<>(0);
		businessDivisions = new ArrayList<>(0);
	}

	public void setAvailableDivisions(DivisionAvailabilityResponse divisionAvailability)
	{
		// Clearing first makes each call replace the previous lists and defaults rather than
		// append to them; a default whose id matches no division of its kind stays null.
		clearDivisions();

		for (CarDivision division : divisionAvailability.getDivisions())
		{
			if (division.isBusiness())
			{
				businessDivisions.add(division);

				// There is no break, so if two divisions share the default id, the later one wins.
				if (division.getId() == divisionAvailability.getDefaultBusinessId())
				{
					defaultBusinessDivision = division;
				}
			}
			else
			{
				privateDivisions.add(division);

				if (division.getId() == divisionAvailability.getDefaultPrivateId())
				{
					defaultPrivateDivision = division;
				}
			}
		}

		ImageCacheHelper.getInstance().invalidateImages( divisionAvailability.getDivisions() );
	}

	public List<CarDivision> getActiveAvailableDivisions(boolean isBusiness)
	{
		List<CarDivision> temp = getAvailableDivisions(isBusiness);
		List<CarDivision> result = new ArrayList<>(0);

		for( CarDivision item : temp )
		{
			if( item.isActive() )
				result.add( item );
		}

		return result;
	}

	/**
	 * Returns the manager's own list, not a copy, so any change a caller makes shows up in every
	 * later lookup.
	 */
	public List<CarDivision> getAvailableDivisions(boolean isBusiness)
	{
		return isBusiness ? businessDivisions : privateDivisions;
	}

	public boolean hasAvailableDivisions(boolean isBusiness)
	{
		return getAvailableDivisions(isBusiness).size() > 0;
	}

	public CarDivision getDefaultDivisionByType(boolean isBusiness)
	{
		return isBusiness ? defaultBusinessDivision : defaultPrivateDivision;
	}

	public CarDivision getDivisionByIdOrDefault(int divisionId, boolean isBusiness)
	{
		CarDivision result = getDivisionById(divisionId, isBusiness);

		// An inactive match is treated like a missing one; the default returned may itself be null
		// if the response named none.
		if( result == null || !result.isActive() )
			result = getDefaultDivisionByType(isBusiness);

		return result;
	}

	/**
	 * Resolves the stored choice in three steps: the saved division id, then the saved service id,
	 * then the type's default. For example, if saved id 7 is gone but service id 3 matches an
	 * active division, that division is returned.
	 */
	public CarDivision getSelectedDivision(boolean isBusiness)
	{
		int divisionId = AppProfile.getInstance().getUserCarDivisionId( isBusiness );

		CarDivision result = getDivisionById(divisionId, isBusiness);
		if( result == null || !result.isActive() )
		{
			int serviceId = AppProfile.getInstance().getUserCarServiceId(isBusiness);
			result = getDivisionByServiceId(serviceId, isBusiness);
			if( result != null && result.isActive() )
				return result;

			result = getDefaultDivisionByType(isBusiness);
		}
		return result;
	}

	public void setSelectedCarDivision(CarDivision carDivision, boolean isBusiness)
	{
		// A null division stores -1 for both ids, which the id lookup treats as none and the
		// service lookup rejects as not positive.
		AppProfile.getInstance().setUserCarDivisionId( carDivision != null ? carDivision.getId() : -1, isBusiness );
		AppProfile.getInstance().setUserCarServiceId( carDivision != null ? carDivision.getServiceId() : -1, isBusiness );
	}

	/**
	 * Searches private divisions before business ones, so an id present in both resolves to the
	 * private one.
	 */
	public CarDivision getDivisionById( int divisionId )
	{
		if ( divisionId == -1 )
			return null;

		CarDivision result = null;
		List<CarDivision> combined = new ArrayList<>();
		combined.addAll( privateDivisions );
		combined.addAll( businessDivisions );

		for( CarDivision division : combined)
		{
			if ( division.getId() == divisionId )
			{
				result = division;
				break;
			}
		}

		return result;
	}

	public CarDivision getDivisionById( int divisionId, boolean isBusiness )
	{
		if( divisionId == -1 )
			return null;

		CarDivision  result = null;

		for( CarDivision division : (isBusiness ? businessDivisions : privateDivisions) )
		{
			if( division.getId() == divisionId )
			{
				result = division;
				break;
			}
		}

		return result;
	}

	private CarDivision getDivisionByServiceId( int serviceId, boolean isBusiness )
	{
		if( serviceId <= 0 )
			return null;

		CarDivision  result = null;

		for( CarDivision division : (isBusiness ? businessDivisions : privateDivisions) )
		{
			if( division.getServiceId() == serviceId )
			{
				result = division;
				break;
			}
		}

		return result;
	}

	/**
	 * Takes the backup's lists themselves rather than copies, so afterwards both managers share
	 * them and clearing one empties the other.
	 */
	public void restore( DivisionManager backup )
	{
		privateDivisions       = backup.getAvailableDivisions( false );
		businessDivisions      = backup.getAvailableDivisions( true );
		defaultPrivateDivision = backup.getDefaultDivisionByType( false );
		defaultBusinessDivision= backup.getDefaultDivisionByType( true );
	}

	public void clearDivisions()
	{
		defaultPrivateDivision = null;
		defaultBusinessDivision = null;
		privateDivisions.clear();
		businessDivisions.clear();
	}

	public boolean isEmpty()
	{
		return (privateDivisions == null || privateDivisions.isEmpty())
			&& (businessDivisions == null || businessDivisions.isEmpty());
	}

	/**
	 * The division of that type whose uuid is the code (the division codes a deep link or a ride
	 * carries); null when none is.
	 */
	public CarDivision findDivision( String code, boolean isBusiness )
	{
		for( CarDivision division : (isBusiness ? businessDivisions : privateDivisions) )
		{
			// code must be non-null because equals is called on it; a division with a null uuid
			// simply does not match.
			if( code.equals( division.getUuid() ) )
				return division;
		}

		return null;
	}
}
