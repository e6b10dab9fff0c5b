package com.norneria.findmyfamily;

public class Links {
    //Link to register the username and password for the user
    public static String REGISTER_URL = "https://tracker-server.example/FindMyFamily/register.php";
    //Link to check if user is already registered to server
    public static String LOGIN_URL = "https://tracker-server.example/FindMyFamily/login.php";
    //Get all the request raised by me
    public static String REQUEST_BY_ME_URL = "https://tracker-server.example/FindMyFamily/request_by_me.php";
    //Get all the request raised for me , so that i can accept or reject
    public static String REQUEST_FOR_ME_URL = "https://tracker-server.example/FindMyFamily/request_for_me.php";
    //Send new request
    public static String MAKE_REQUEST_URL = "https://tracker-server.example/FindMyFamily/sent_request.php";
    //Accept request by my friend to track
    public static String ACCEPT_REQUEST_URL = "https://tracker-server.example/FindMyFamily/accept_request.php";
    //Reject request by my friend to track
    public static String REJECT_REQUEST_URL = "https://tracker-server.example/FindMyFamily/reject_request.php";
    //Send location updates to server
    public static String UPDATE_LOCATION_URL = "https://tracker-server.example/FindMyFamily/update_location.php";
    //Get the live location of my friend
    public static String FETCH_LOCATION_URL = "https://tracker-server.example/FindMyFamily/fetch_location.php";
   //Get the friends whom i am tracking
    public static String FETCH_FAMILY_URL = "https://tracker-server.example/FindMyFamily/fetch_family.php";
    //Send new password to the registered mobile number
    public static String REQUEST_PASS_URL = "https://tracker-server.example/FindMyFamily/send_password.php";
    //Delete request from Sent Req section
    public static String DELETE_REQ_URL = "https://tracker-server.example/FindMyFamily/delete_req.php";
}
