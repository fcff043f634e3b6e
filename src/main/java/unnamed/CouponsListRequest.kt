package unnamed

/**
 * Body of RiderApi.getCouponsList. The server knows the rider from the auth header, so the body
 * carries no fields and goes out as an empty JSON object.
 */
class CouponsListRequest
