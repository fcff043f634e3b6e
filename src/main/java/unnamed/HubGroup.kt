package unnamed

/** A group of transport hubs of TransportHubs (airports, train stations); no file reads its fields, so it has none. */
class HubGroup
