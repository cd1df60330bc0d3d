/*
 * Passes network load results to a DataInvokeCallBack kept in a clearable wrapper. Success goes to
 * success, while Failure and otherData strings both go to fault. Once destory has run, every later
 * result is dropped, because the wrapper is cleared and nulled and each callback path checks for
 * null first.
 */
package com.fenralia.app.model;

import com.fenralia.app.assembly.interfaces.IJsonParsable;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;

public class BaseDataReciverHandler<T extends IJsonParsable>  implements LoadNetworkBack<T> {

	ObjRefrence<DataInvokeCallBack<T>> refrence;

	public  BaseDataReciverHandler(DataInvokeCallBack<T> reciver){

		refrence=new ObjRefrence<>(reciver);
	}

	public DataInvokeCallBack<T> getReference(){

		return refrence!=null? refrence.get():null;
	}

	@Override
	public void Success(T message) {
		DataInvokeCallBack<T> reciver=refrence!=null? refrence.get():null;
		if(reciver!=null)reciver.success(message);
	}

	@Override
	public void Failure(Object message) {
		DataInvokeCallBack<T> reciver=refrence!=null? refrence.get():null;
		if(reciver!=null)reciver.fault(message);
	}

	@Override
	public void otherData(String message) {

		if(refrence ==null)return ;

		DataInvokeCallBack<T> reciver= refrence !=null? refrence.get():null;
		if(reciver!=null)reciver.fault(message);
	}


	/**
	 * Empties the wrapper and then drops it, so getReference returns null afterwards and repeated
	 * calls do nothing.
	 */
	public void destory(){
		if(refrence !=null){
			refrence.clear();
			refrence =null;
		}
	}

	class ObjRefrence<T>{
		T obj;

		public ObjRefrence(T obj) {
			this.obj = obj;
		}

		public T get(){
			return obj;
		}

		public void clear(){
			obj=null;
		}
	}
}
