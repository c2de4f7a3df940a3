/*
 * Event-bus task that keeps the MainService it was built with and, when run, notifies
 * ServiceHelper's observers.
 */
package com.zenbedor.service;

import com.zenbedor.core.message.EventBus;

class ServiceStopTask extends EventBus.SimpleTask{
    final MainService service;

    ServiceStopTask(MainService service){
        this.service = service;
    }

    @Override
    public void run(){
    	ServiceHelper.notifyObservers();
    }
}
