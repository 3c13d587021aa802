package ipo

/**
 * The IPO centre's data source, held by its view model.
 */
class IpoRepository
