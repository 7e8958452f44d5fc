package com.dalnetix.assistance.plugandmove.helper;

/**
 * 
 * 
 * This class contains static helpers checking HTTP response status codes.
 * 
 */
public class RequestStatus {

	/**
	 * This method compare requestCode with genuineCode.
	 * 
	 * @param requestCode
	 * @param genuineCode
	 * @return true if arguments is equals,false otherwise
	 */
	public static boolean checkStatus(int requestCode, int genuineCode) {
		// A code of -1 never matches, even when genuineCode is also -1.
		return (requestCode != -1) && (requestCode == genuineCode);
	}

	/**
	 * @param requestCode
	 * @return true if the request is successful ,false otherwise
	 */
	public static boolean isRequestSucceed(int requestCode) {
		// Only 200, 201 and 202 count as success. Example: 204 returns false.
		return checkStatus(requestCode, 200) || checkStatus(requestCode, 201)
				|| checkStatus(requestCode, 202);
	}

	/**
	 * @param requestCode
	 * @return true if the request is 401 , false otherwise
	 */
	public static boolean isRequestUnAuthorized(int requestCode) {
		return checkStatus(requestCode, 401);
	}

	/**
	 * Check if the request is bad.
	 * 
	 * @param requestCode
	 * @return true if the request is 400 , false otherwise
	 */
	public static boolean isRequestBadRequest(int requestCode) {
		return checkStatus(requestCode, 400);
	}

	/**
	 * Check if the request is Forbidden.
	 * 
	 * @param requestCode
	 * @return true if the request is 403 , false otherwise
	 */
	public static boolean isRequestForbidden(int requestCode) {
		return checkStatus(requestCode, 403);
	}

	/**
	 * Check if the request in conflict.
	 * 
	 * @param requestCode
	 * @return true if the request in conflict , false otherwise
	 */
	public static boolean isRequestConflict(int requestCode) {
		return checkStatus(requestCode, 409);
	}
	
	/**
	 * Check for 406 - NOT Accepted
	 * @param requestCode
	 * @return true if the request is 406 , false otherwise
	 */
	public static boolean isRequestNotAccepted(int requestCode) {
		return checkStatus(requestCode, 406);
	}
	

}
