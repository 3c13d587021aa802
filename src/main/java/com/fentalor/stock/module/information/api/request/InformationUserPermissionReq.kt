package com.fentalor.stock.module.information.api.request

/**
 * Body of the news permission query; the server reads the user from the session.
 */
class InformationUserPermissionReq
