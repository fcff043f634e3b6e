package unnamed

/** The entrance screen's search-bar model as ItemConsumer takes it; it reads none of its members. */
class EntranceScreenModel
