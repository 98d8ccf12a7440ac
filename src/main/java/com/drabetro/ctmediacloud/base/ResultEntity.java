package com.drabetro.ctmediacloud.base;

/**
 * Payload of a request whose answer callers do not read (only its success counts): any object
 * under the module key parses into it.
 */
public class ResultEntity {
}
