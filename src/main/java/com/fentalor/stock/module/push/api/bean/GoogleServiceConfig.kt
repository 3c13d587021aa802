package com.fentalor.stock.module.push.api.bean

/**
 * The bundled fcm/google-services.json; HKApplication parses it and reads no field.
 */
class GoogleServiceConfig
