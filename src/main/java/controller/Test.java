package controller;

import java.io.IOException;

import network.Tools;

import test.App;

/** 
 * Test, partie "controller"
 */
public class Test {
    public static void main(String[] args) throws IOException, InterruptedException {
        //Test creation d'un agent
        new Agent(Tools.getAdress()[0], App.portSrc, App.portDest);
    }
}
